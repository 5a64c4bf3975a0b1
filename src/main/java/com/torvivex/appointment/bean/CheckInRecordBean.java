/*
 * Holds one check-in record in six fields that are read only through getters. The class declares
 * no constructor or setter, so each field starts as null and only reflection can set it.
 */
package com.torvivex.appointment.bean;

/**
 * 签到记录，对应checkin_history表
 */
public class CheckInRecordBean {
    private String personNum;
    private byte[] signImg;
    private String signDate;
    private String signPosition;
    private String signFlag;
    private String flag;

    public String getPersonNum() {
        return personNum;
    }

    /**
     * Returns the stored array itself, not a copy, so a caller that writes into it changes this
     * record.
     */
    public byte[] getSignImg() {
        return signImg;
    }

    public String getSignDate() {
        return signDate;
    }

    public String getSignPosition() {
        return signPosition;
    }

    public String getSignFlag() {
        return signFlag;
    }

    public String getFlag() {
        return flag;
    }

}
