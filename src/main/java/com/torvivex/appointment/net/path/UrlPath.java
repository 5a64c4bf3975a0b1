package com.torvivex.appointment.net.path;

public class UrlPath {
    public final static String URL_HEAD_PATH = "http://203.0.113.10:8099/HXFaceRec.aspx";
    public final static String URL_IMG_HEAD_PATH = "http://203.0.113.10:8099/HXFaceRec_IMGResponse.aspx";
    public final static String TYPE_LOGIN="login";
    public final static String TYPE_SIGN="signInfoset";
    public final static String TYPE_QUERY_SIGN_HISTORY="signInfoget";
}
