/*
 * Collects SQL strings as constants built by concatenating table and column names from the Db
 * classes. MyDBHelper runs the eight CREATE statements when the database file is first made. The
 * SELECT and UPDATE strings carry ? placeholders that callers bind, in order, through selection
 * arguments. Some columns, such as template_id, phone, district and the sign_* columns, are
 * written as literals here rather than taken from a constant class.
 */
package com.torvivex.appointment.db;

/**
 * sql语句常量集合
 */
public class SqlStatement {

    /**
     * Crew table with an auto-increment _id key; all other columns are TEXT except the
     * registration photo, stored as a BLOB.
     */
    public static final String CREATE_CREW_TABLE =
            "CREATE TABLE if not exists " + CrewDb.TABLE_NAME + " (_id INTEGER PRIMARY KEY autoincrement,"
                    + CrewDb.PERSON_NUM + " TEXT," + CrewDb.PERSON_NAME + " TEXT,"
                    + CrewDb.SEX + " TEXT,phone TEXT," + CrewDb.ID_NUM + " TEXT,"
                    + CrewDb.CERTIFICATE_NAME + " TEXT," + CrewDb.CERTIFICATE_NUM + " TEXT,"
                    + CrewDb.POST + " TEXT," + CrewDb.COMPANY + " TEXT," + CrewDb.LGN_NAME + " TEXT,"
                    + CrewDb.LGN_PWD + " TEXT,template_id TEXT," + CrewDb.REGIST_IMG + " BLOB);";

    /**
     * Here _id is a plain INTEGER with no primary key or autoincrement, so it stays null unless
     * the insert supplies it, and duplicate values are allowed.
     */
    public static final String CREATE_RESERVATION_HISTORY_TABLE =
            "CREATE TABLE if not exists " + ReservationHistoryDb.TABLE_NAME + "(_id INTEGER,"
                    + ReservationHistoryDb.NAME + " TEXT," + ReservationHistoryDb.PHONE + " TEXT,"
                    + ReservationHistoryDb.COMPANY + " TEXT," + ReservationHistoryDb.DEPT + " TEXT,"
                    + ReservationHistoryDb.POST + " TEXT," + ReservationHistoryDb.SURVEYED_NAME + " TEXT,"
                    + ReservationHistoryDb.SURVEYED_DEPT + " TEXT," + ReservationHistoryDb.SURVEYED_POST + " TEXT,"
                    + ReservationHistoryDb.REASON + " TEXT," + ReservationHistoryDb.ORDER_NUM + " TEXT,"
                    + ReservationHistoryDb.CART_NUM + " TEXT," + ReservationHistoryDb.RES_DATE + " TEXT,"
                    + ReservationHistoryDb.IMG + " BLOB," + ReservationHistoryDb.RES_STATUS + " TEXT);";

    /**
     * Same plain _id INTEGER; rows link to a reservation only through the reservation_date text,
     * which QUERY_NUM_OF_PEER_PEOPLE matches exactly.
     */
    public static final String CREATE_PEER_PEOPLE_TABLE =
            "CREATE TABLE if not exists " + PeerPeopleDd.TABLE_NAME + "(_id INTEGER," +
                    PeerPeopleDd.RESERVATION_DATE + " TEXT," + PeerPeopleDd.NAME + " TEXT," +
                    PeerPeopleDd.PHONE + " TEXT);";

    /**
     * The key column is id; UPDATE_FLAG matches on it, and QUERY_SAILING_STATUS orders by it
     * descending to read the newest row for a person.
     */
    public static final String CREATE_CHECK_IN_HISTORY_TABLE =
            "CREATE TABLE if not exists " + CheckInHistoryDb.TABLE_NAME + " (id INTEGER PRIMARY KEY autoincrement,"
                    + "person_num TEXT,sign_img BLOB,"
                    + CheckInHistoryDb.SAILING_STATUS + " TEXT,"
                    + "sign_date TEXT,sign_status TEXT,"
                    + "sign_position TEXT,compared_status TEXT,"
                    + "sign_flag TEXT," + CheckInHistoryDb.REMARK + " TEXT,"
                    + "sign_type TEXT,addr TEXT,flag TEXT);";

    /**
     * The account column name comes from WaitCheckInDb.ID_NUM, which QUERY_LATLNG matches as the
     * literal account; latitude and longitude are TEXT, so they come back as strings.
     */
    public static final String CREATE_SIGN_LatLng_TABLE =
            "create table if not exists " + SignLatLngDb.TABLE_NAME + "(_id INTEGER,"
                    + WaitCheckInDb.ID_NUM + " TEXT,district TEXT,"
                    + SignLatLngDb.LATITUDE + " TEXT," + SignLatLngDb.LONGITUDE + " TEXT);";

    /**
     * Photo table with an auto-increment id; QUERY_CHECK_IN_IMG returns every row for a person
     * number, so several photos per person can coexist.
     */
    public static final String CREATE_CHECK_IN_IMG_TABLE =
            "create table if not exists " + CheckInImgDb.TABLE_NAME + " (id INTEGER PRIMARY KEY autoincrement,"
                    + CheckInImgDb.PERSON_NUM + " TEXT," + CheckInImgDb.IMG + " BLOB,"
                    + CheckInImgDb.DATE + " TEXT);";

    /**
     * Column list identical to CREATE_CHECK_IN_HISTORY_TABLE, since SAILING_STATUS and REMARK
     * resolve to the same strings in both constant classes.
     */
    public static final String CREATE_WAIT_CHECK_IN_TABLE =
            "create table if not exists " + WaitCheckInDb.TABLE_NAME + " (id INTEGER PRIMARY KEY autoincrement,"
                    + "person_num TEXT,sign_img BLOB,"
                    + WaitCheckInDb.SAILING_STATUS + " TEXT,"
                    + "sign_date TEXT,sign_status TEXT,"
                    + "sign_position TEXT,compared_status TEXT,"
                    + "sign_flag TEXT," + WaitCheckInDb.REMARK + " TEXT,"
                    + "sign_type TEXT,addr TEXT,flag TEXT);";

    /**
     * sign_flag is INTEGER here, while check-in history keeps sign_flag as TEXT; person_num has no
     * unique constraint, so QUERY_SIGN_FLAG can match several rows.
     */
    public static final String CREATE_SIGN_FLAG_TABLE =
            "create table if not exists " + SignFlagDb.TABLE_NAME + " (id INTEGER PRIMARY KEY autoincrement,"
                    + SignFlagDb.PERSON_NUM + " TEXT," + SignFlagDb.SIGN_FLAG + " INTEGER);";

    //查询预约时的个人信息
    public static final String QUERY_RESERVATION_PERSONAL_INFO = "SELECT name,phone,company,dept,post " +
            "FROM reservation_history;";

    //查询预约记录
    public static final String QUERY_RESERVATION_HISTORY =
            "SELECT * FROM " + ReservationHistoryDb.TABLE_NAME;

    //查询同行人员
    public static final String QUERY_NUM_OF_PEER_PEOPLE = "SELECT name,phone FROM "
            + PeerPeopleDd.TABLE_NAME + " WHERE " + PeerPeopleDd.RESERVATION_DATE + "=?";

    //查询登录用户的的姓名
    public static final String QUERY_USER_NAME = "SELECT " + CrewDb.PERSON_NAME
            + " FROM " + CrewDb.TABLE_NAME + " WHERE " + CrewDb.ID_NUM + "=?";

    //查询用户信息
    public static final String QUERY_USER_INFO = "SELECT * FROM " + CrewDb.TABLE_NAME
            + " WHERE " + CrewDb.ID_NUM + "=?";

    //检查是否存在该条签到记录
    public static final String CHECK_CHECK_IN_HISTORY =
            "SELECT * FROM " + CheckInHistoryDb.TABLE_NAME + " WHERE " +
                    "person_num=? and sign_type=?";

    //根据账号检查是否存在该条签到记录
    public static final String CHECK_CHECK_IN_HISTORY_BY_ID =
            "SELECT * FROM " + CheckInHistoryDb.TABLE_NAME + " WHERE " +
                    CheckInHistoryDb.ID_NUM + "=?";

    /**
     * All check-in history rows for one person_num, in no set order.
     */
    public static final String QUERY_IN_HISTORY = "SELECT * FROM " + CheckInHistoryDb.TABLE_NAME
            + " WHERE person_num=?";

    /**
     * Takes a single ? for the row key; the column name comes from CheckInHistoryDb.ID.
     */
    public static final String QUERY_CHECK_IN_HISTORY =
            "SELECT * FROM " + CheckInHistoryDb.TABLE_NAME
                    + " WHERE " + CheckInHistoryDb.ID + "=?";

    //查询等待签到的记录
    public static final String QUERY_WAIT_CHECK_IN =
            "SELECT * FROM " + WaitCheckInDb.TABLE_NAME;

    //检查该id号是否存在
    public static final String CHECK_ID_NUM_IS_EXIST = "SELECT " + CrewDb.LGN_NAME
            + " FROM " + CrewDb.TABLE_NAME + " WHERE " + CrewDb.LGN_NAME + "=?";

    //检查密码是否匹配
    public static final String CHECK_PSD_IS_MATCH = "SELECT " + CrewDb.LGN_PWD
            + " FROM " + CrewDb.TABLE_NAME + " WHERE " + CrewDb.LGN_NAME + "=?";

    //查询船员注册照片
    public static final String QUERY_REGIST_IMG =
            "SELECT " + CrewDb.REGIST_IMG + " FROM " + CrewDb.TABLE_NAME + " WHERE "
                    + CrewDb.LGN_NAME + "=?";

    /**
     * Selects the photo of each history row whose sign_date equals the bound text exactly, so the
     * bound date must use the stored format.
     */
    public static final String QUERY_CI_IMG = "SELECT sign_img"
            + " FROM " + CheckInHistoryDb.TABLE_NAME + " where sign_date=?";

    /**
     * Two placeholders in order: first the new flag value, then the id of the history row to
     * change.
     */
    public static final String UPDATE_FLAG = "UPDATE " + CheckInHistoryDb.TABLE_NAME
            + " SET flag=? WHERE id=?";

    //查询图片
    public static final String QUERY_IMG = "SELECT sign_img"
            + " FROM " + CheckInHistoryDb.TABLE_NAME + ";";

    /**
     * Crew row looked up by employee number, where QUERY_USER_INFO looks it up by the ID-number
     * column.
     */
    public static final String QUERY_CREW_INFO = "SELECT * FROM "
            + CrewDb.TABLE_NAME + " WHERE " + CrewDb.PERSON_NUM + "=?";

    /**
     * Same text as QUERY_TEMPLATE_ID: template_id for a login name.
     */
    public static final String QUERY_TEMP_LIST_ID_BY_ACCOUNT =
            "SELECT template_id FROM " + CrewDb.TABLE_NAME + " WHERE " + CrewDb.LGN_NAME + "=?";

    /**
     * Maps a login name to the employee number; the space before =? does not change the match.
     */
    public static final String QUERY_PERSON_NUM =
            "SELECT " + CrewDb.PERSON_NUM + " FROM " + CrewDb.TABLE_NAME + " WHERE " + CrewDb.LGN_NAME + " =?";

    //查询人脸id模板
    public static final String QUERY_TEMPLATE_ID = "SELECT template_id FROM " + CrewDb.TABLE_NAME
            + " WHERE " + CrewDb.LGN_NAME + "=?";

    //查询人员的经纬度和地理位置
    public static final String QUERY_LATLNG = "select " + SignLatLngDb.LATITUDE + "," + SignLatLngDb.LONGITUDE
            + ",district from " + SignLatLngDb.TABLE_NAME
            + " where account=?";

    //查询船员注册照片
    public static final String GET_FACE_IMG = "SELECT " + CrewDb.REGIST_IMG
            + " FROM " + CrewDb.TABLE_NAME + " WHERE " + CrewDb.ID_NUM + "=?";

    /**
     * Returns all columns, including the sign_img BLOB, for every photo of one person.
     */
    public static final String QUERY_CHECK_IN_IMG = "select * from " + CheckInImgDb.TABLE_NAME
            + " where " + CheckInImgDb.PERSON_NUM + "=?";

    //查询签到标记
    public static final String QUERY_SIGN_FLAG = "SELECT "
            + SignFlagDb.SIGN_FLAG + " FROM " + SignFlagDb.TABLE_NAME + " WHERE " + SignFlagDb.PERSON_NUM + "=?";

    //查询符合条件的最近一条签到记录的签到标记
    public static final String QUERY_SAILING_STATUS =
            "SELECT sign_flag FROM " + CheckInHistoryDb.TABLE_NAME
                    + " WHERE person_num=? order by id desc limit 0,1; ";

}
