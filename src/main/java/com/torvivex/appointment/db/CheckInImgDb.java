/*
 * Names the check_in_img table and its columns, which SqlStatement uses to create and query stored
 * check-in photos.
 */
package com.torvivex.appointment.db;

/**
 * 签到之后照片存储表
 */
public class CheckInImgDb {
    public static final String TABLE_NAME = "check_in_img";
    public static final String PERSON_NUM = "person_num";
    public static final String IMG = "sign_img";//byte数组
    public static final String DATE = "sign_date";


}
