/*
 * Gson target for the photo upload reply; CameraView treats status 1 as success and then sends
 * img_path with the registration.
 */
package com.torvivex.appointment.net.jsonbean;

/**
 * 签到照片上传的应答
 */
public class CheckInImgJsonBean {

    private int status;

    private String img_path;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getImg_path() {
        return img_path;
    }

}
