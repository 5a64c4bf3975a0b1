/*
 * Names the reservation_history table and its columns; SqlStatement uses each of these in the
 * table's CREATE statement, plus an _id INTEGER column that is not a primary key.
 */
package com.torvivex.appointment.db;

/**
 * 预约历史记录表常量字段
 */
public class ReservationHistoryDb {
    public static final String TABLE_NAME="reservation_history";//预约历史记录表
    public static final String NAME="name";
    public static final String PHONE="phone";
    public static final String COMPANY="company";
    public static final String DEPT="dept";
    public static final String POST="post";
    public static final String ORDER_NUM="order_num";//预约单号
    public static final String CART_NUM="cart_num";//舱号
    public static final String REASON="reason";//预约理由
    /**
     * Declared as a BLOB column in the CREATE statement.
     */
    public static final String IMG="img";
    /**
     * Declared as TEXT, so dates compare and sort as strings.
     */
    public static final String RES_DATE="res_date";//预约日期
    public static final String SURVEYED_NAME="surveyed_name";//参观对象
    public static final String SURVEYED_DEPT="surveyed_dept";
    public static final String SURVEYED_POST="surveyed_post";
    public static final String RES_STATUS="res_status";//预约状态
}
