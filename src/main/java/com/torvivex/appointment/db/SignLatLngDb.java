/*
 * Names the location table and its coordinate columns; SqlStatement adds the account and district
 * columns.
 */
package com.torvivex.appointment.db;

/**
 * 登陆定位经纬度及地址信息
 */
public class SignLatLngDb {
    public static final String TABLE_NAME = "sign_latlng_history";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
}
