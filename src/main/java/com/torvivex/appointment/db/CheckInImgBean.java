/*
 * Plain holder for one check-in photo: a person number, the photo bytes and a date string, read
 * and written through getters and setters with no checks.
 */
package com.torvivex.appointment.db;

/**
 * 签到照片实体类
 */
public class CheckInImgBean {
    private String person_num;
    private byte[] face_imgs;
    private String date;//日期

    public String getPerson_num() {
        return person_num;
    }

    public void setPerson_num(String person_num) {
        this.person_num = person_num;
    }

    /**
     * Returns the stored array itself, not a copy, so the caller and this object share it.
     */
    public byte[] getFece_imgs() {
        return face_imgs;
    }

    public void setFece_imgs(byte[] face_imgs) {
        this.face_imgs = face_imgs;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
