/*
 * Holds the check-in history table name and column-name strings; SqlStatement concatenates some of
 * these into its statements instead of repeating the literals.
 */
package com.torvivex.appointment.db;

/**
 * 签到记录数据库表常量元素
 */
public class CheckInHistoryDb {
    /**
     * SqlStatement uses this as the table name in the create, select and update statements for
     * check-in history.
     */
    public static final String TABLE_NAME="checkin_history";
    public static final String ID="_id";
    public static final String NAME="name";
    public static final String ID_NUM="account";
    public static final String PHONE="phone";
    public static final String DATE="date";
    public static final String SAILING_STATUS="sailing_status";
    public static final String STATUS="status";
    public static final String LOCATION="location";
    public static final String REMARK="remark";
    public static final String FACE_IMG="face_img";
}
