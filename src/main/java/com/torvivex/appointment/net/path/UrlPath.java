/*
 * Builds both endpoint URLs from the appointment.server system property or a built-in default, and
 * names the bustype values, such as the one CheckInService sends when submitting.
 */
package com.torvivex.appointment.net.path;

public class UrlPath {
    // server address, e.g. -Dappointment.server=http://127.0.0.1:8099
    private final static String SERVER = System.getProperty("appointment.server", "http://203.0.113.10:8099");
    public final static String URL_HEAD_PATH = SERVER + "/HXFaceRec.aspx";
    public final static String URL_IMG_HEAD_PATH = SERVER + "/HXFaceRec_IMGResponse.aspx";
    public final static String TYPE_LOGIN="login";
    public final static String TYPE_SIGN="signInfoset";
    public final static String TYPE_QUERY_SIGN_HISTORY="signInfoget";
    public final static String TYPE_REGISTER="register";
}
