/*
 * Gson target for the check-in submission reply: an integer status plus a sign_status string, left
 * at 0 and null when the JSON omits them.
 */
package com.torvivex.appointment.net.jsonbean;

/**
 * 签到提交的应答
 */
public class CheckInRequestJsonBean {

    private int status;

    private String sign_status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getSign_status() {
        return sign_status;
    }

    public void setSign_status(String sign_status) {
        this.sign_status = sign_status;
    }
}
