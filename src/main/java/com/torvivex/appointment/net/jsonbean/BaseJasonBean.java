/*
 * Gson target for replies whose only field is status, kept as a String so it compares as text.
 */
package com.torvivex.appointment.net.jsonbean;

/**
 * 只带状态的服务器应答，"1"为成功
 */
public class BaseJasonBean {

    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
