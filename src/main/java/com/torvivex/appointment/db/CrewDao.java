/*
 * Wraps the app's SQLite database, opened through MyDBHelper, with one method per read or write on
 * its tables: crew login records, sign flags, check-in photos, check-in history, check-ins waiting
 * for upload, reservations, peer people and location tracks. Most methods get the database from
 * the helper, run a single insert, update, delete or parameterised query, copy cursor columns into
 * beans and close the database before returning, so the only state shared between calls is the
 * helper. Data written by one method is read back by a partner keyed on the same column: account
 * for locations, reservation date for peer people, sign_date for waiting check-ins. The person
 * number for history lookups comes from SharedPreferencesUtil, so the current user must be stored
 * there first.
 */
package com.torvivex.appointment.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.amap.api.maps2d.model.LatLng;
import com.torvivex.appointment.bean.PeerPeopleBean;
import com.torvivex.appointment.bean.CheckInRecordBean;
import com.torvivex.appointment.bean.LocationBean;
import com.torvivex.appointment.net.jsonbean.CheckInHistoryJsonBean;
import com.torvivex.appointment.net.jsonbean.CrewJsonBean;
import com.torvivex.appointment.ui.adapter.ReservationHistoryBean;
import com.torvivex.appointment.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装增删改查方法
 */

public class CrewDao {

    /**
     * Helper that opens and creates the database; every method goes through it, and closing a
     * database obtained from it lets the next getReadableDatabase or getWritableDatabase call open
     * it again.
     */
    private MyDBHelper myDBHelper;
    /**
     * Process-wide instance kept by getInstance; the public constructor can still build separate
     * instances, each with its own helper.
     */
    private static CrewDao dao = null;

    public CrewDao(Context context) {
        myDBHelper = new MyDBHelper(context);
    }

    /**
     * Lazily builds the shared instance on first call; synchronized so two threads calling at once
     * cannot both see null and create two helpers. Later calls ignore their context argument and
     * return the instance built with the first one.
     */
    public static synchronized CrewDao getInstance(Context context) {
        if (dao == null) {
            dao = new CrewDao(context);
        }
        return dao;
    }

    /**
     * 添加到sign表
     */
    public void insertSignFlag(String personnum, int signflag) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("person_num", personnum);
        cv.put("sign_flag", signflag);
        // Adds a new row on every call without checking for an existing one, so calling it twice
        // for one person leaves two rows; updateSignFlag is the call that changes an existing row.
        db.insert("recording_sign", null, cv);
        db.close();
    }

    /**
     * 更新sign表
     */
    public int updateSignFlag(String personnum, int signflag) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("sign_flag", signflag);
        // Returns the number of rows changed; 0 means no row had this person_num yet, and the
        // caller can then use insertSignFlag instead.
        int i = db.update("recording_sign", cv, "person_num=?", new String[]{personnum});
        db.close();
        return i;
    }

    /**
     * 查询sign表
     */
    public int querySignFlag(String personnum) {
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT sign_flag FROM recording_sign WHERE person_num=?", new String[]{personnum});
        int flag = 0;
        // When several rows match, the loop keeps the value from the last row returned; with no
        // match the result stays 0, so "no record" and a stored flag of 0 look the same to the
        // caller.
        while (cursor.moveToNext()) {
            flag = cursor.getInt(cursor.getColumnIndex("sign_flag"));
        }
        cursor.close();
        db.close();
        return flag;
    }

    /**
     * 查询人员照片
     */
    public List<CheckInImgBean> queryCheckInImg(String personnum){
        List<CheckInImgBean> images = new ArrayList<>();
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        // Reads every photo stored for the person; an unknown person_num yields an empty list, not
        // null.
        Cursor cursor = db.rawQuery("select * from check_in_img where person_num=?", new String[]{personnum});
        while (cursor.moveToNext()) {
            CheckInImgBean checkInImgBean = new CheckInImgBean();
            checkInImgBean.setDate(cursor.getString(cursor.getColumnIndex("sign_date")));
            checkInImgBean.setFece_imgs(cursor.getBlob(cursor.getColumnIndex("sign_img")));
            images.add(checkInImgBean);
        }
        cursor.close();
        db.close();
        return images;
    }

    /**
     * 添加人员照片
     */
    public void insertCheckInImg(String personnum, String data_sign, byte[] signimg) {
        // Stores the photo bytes as a blob together with the date string; queryCheckInImg reads
        // both back for the same person_num.
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("person_num", personnum);
        cv.put("sign_date", data_sign);
        cv.put("sign_img", signimg);
        db.insert("check_in_img", null, cv);
        db.close();
    }

    public void setLoginFlag(boolean b, double number) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        db.update("crew", cv, "Id_num", new String[]{number + ""});
        db.close();
    }

    /**
     * Looks up template_id by login name; returns "" when the account is unknown, and the last
     * match when several rows share the name.
     */
    public String queryTempLateId(String account) {
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT template_id FROM crew WHERE lgn_name=?", new String[]{account});
        String templateId = "";
        while (cursor.moveToNext()) {
            templateId = cursor.getString(cursor.getColumnIndex("template_id"));
        }
        cursor.close();
        db.close();
        return templateId;
    }

    /**
     * Reads only the visitor columns of every reservation row, one bean per row, without
     * filtering, so earlier reservations by the same visitor each appear.
     */
    public List<ReservationHistoryBean> queryReservationPersonalInfo() {
        List<ReservationHistoryBean> list = new ArrayList<>();
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT name,phone,company,dept,post FROM reservation_history;", null);
        while (cursor.moveToNext()) {
            ReservationHistoryBean bean = new ReservationHistoryBean();
            bean.setName(cursor.getString(cursor.getColumnIndex("name")));
            bean.setCompany(cursor.getString(cursor.getColumnIndex("company")));
            bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            bean.setDept(cursor.getString(cursor.getColumnIndex("dept")));
            bean.setPost(cursor.getString(cursor.getColumnIndex("post")));
            list.add(bean);
        }
        cursor.close();
        return list;
    }

    /**
     * 保存同行人员
     */
    public void insertPeerPeople(List<PeerPeopleBean> peerpeopleList) {
        // A null list is skipped without error, but the database is still opened and closed.
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        if (peerpeopleList!=null) {
            for (int i = 0; i < peerpeopleList.size(); i++) {
                ContentValues cv = new ContentValues();
                // The reservation date is the key queryNumOfPeerPeople uses to find these rows
                // again, so it must match the date string passed there exactly.
                cv.put("reservation_date", peerpeopleList.get(i).getReservationDate());
                cv.put("name", peerpeopleList.get(i).getName());
                cv.put("phone", peerpeopleList.get(i).getPhone());
                db.insert("peer_people", null, cv);
            }
        }
        db.close();
    }


    /**
     * Returns the person_num for a login name, or "" when none matches.
     */
    public String queryPersonNum(String lgn_name) {
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT person_num FROM crew WHERE lgn_name =?", new String[]{lgn_name});
        String person_num = "";
        while (cursor.moveToNext()) {
            person_num = cursor.getString(cursor.getColumnIndex("person_num"));
        }
        cursor.close();
        return person_num;
    }

    /**
     * 插入轨迹坐标
     *
     * @param latitude
     * @param longitude
     */
    public void insertLatLng(String latitude, String longitude, String account, String district) {
        // Coordinates are stored as text; queryLatLng parses them back with Double.parseDouble, so
        // both strings must be plain decimal numbers.
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("latitude", latitude);
        cv.put("longitude", longitude);
        cv.put("district", district);
        cv.put("account", account);
        db.insert("sign_latlng_history", null, cv);
        db.close();
    }

    /**
     * 查询坐标
     *
     * @return
     */
    public List<LocationBean> queryLatLng(String account) {
        // Rebuilds the track for one account in the order the rows come back from SQLite, with no
        // ORDER BY clause.
        List<LocationBean> list = new ArrayList<>();
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("select latitude,longitude,district from sign_latlng_history where account=?", new String[]{account});
        LocationBean locationBean;
        while (cursor.moveToNext()) {
            locationBean = new LocationBean();
            // Parsing turns "31.2304" into 31.2304; a non-numeric string throws
            // NumberFormatException and a NULL column throws NullPointerException, which ends the
            // whole query.
            double lat = Double.parseDouble(cursor.getString(cursor.getColumnIndex("latitude")));
            double lng = Double.parseDouble(cursor.getString(cursor.getColumnIndex("longitude")));
            String district = cursor.getString(cursor.getColumnIndex("district"));
            // Pairs the coordinates in LatLng as (latitude, longitude), matching the order they
            // were written by insertLatLng.
            locationBean.setLocation(new LatLng(lat, lng));
            locationBean.setAddress(district);
            list.add(locationBean);
        }
        cursor.close();
        db.close();
        return list;
    }

    public void deleteLatlngTable() {
        // A null where clause deletes every row for all accounts, not just the current one.
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        db.delete("sign_latlng_history", null, null);
        db.close();
    }

    /**
     * 插入预约列表
     *
     * @param currentRes
     */
    public void saveReservationHistory(ReservationHistoryBean currentRes) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Every reservation field is copied from the bean, including the image bytes for the img
        // blob column that queryReservationHistoryList reads with getBlob.
        if (currentRes != null) {
            cv.put("surveyed_name", currentRes.getSurveyedName());
            cv.put("surveyed_dept", currentRes.getSurveyedDept());
            cv.put("surveyed_post", currentRes.getSurveyedPost());
            cv.put("res_date", currentRes.getSurveyedDate());
            cv.put("res_status", currentRes.getSurveyedStatus());
            cv.put("name", currentRes.getName());
            cv.put("phone", currentRes.getPhone());
            cv.put("company", currentRes.getCompany());
            cv.put("dept", currentRes.getDept());
            cv.put("post", currentRes.getPost());
            cv.put("img", currentRes.getImg());
            cv.put("reason", currentRes.getReason());

        }
        db.insert("reservation_history", null, cv);
        db.close();
        // Closing the helper as well as the database releases the helper's cached connection; the
        // next call opens a fresh one.
        myDBHelper.close();
    }

    public void saveCheckInInfo(Context activity, CheckInRecordBean bean) {
        SharedPreferencesUtil.getAccount(activity);
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        // Copies the check-in record fields, including the image bytes and both sign_flag and
        // flag, into one new checkin_history row.
        if (bean != null) {
            cv.put("person_num", bean.getPersonNum());
            cv.put("sign_img", bean.getSignImg());
            cv.put("sign_date", bean.getSignDate());
            cv.put("sign_position", bean.getSignPosition());
            cv.put("sign_flag", bean.getSignFlag());
            cv.put("flag", bean.getFlag());
        }
        db.insert("checkin_history", null, cv);
        db.close();
        myDBHelper.close();
    }

    /**
     * 保存登船签离的记录
     *
     * @param activity
     * @param bean
     */
    public void saveCheckInHistory(Context activity, CheckInHistoryJsonBean.ItemsBean bean) {
        SharedPreferencesUtil.getAccount(activity);
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        if (bean != null) {
            // Writes a check-in record received as JSON into local history; the flag column
            // receives the same value as sign_flag, and no image is stored by this method.
            cv.put("person_num", bean.getPerson_num());
            cv.put("compared_status", bean.getCompared_status());
            cv.put("sign_date", bean.getSign_date());
            cv.put("sign_position", bean.getSign_position());
            cv.put("sign_flag", bean.getSign_flag());
            cv.put("sign_type", bean.getSign_type());
            cv.put("sign_status", bean.getSign_status());
            cv.put("flag", bean.getSign_flag());
            cv.put("addr", bean.getAddr());
            cv.put("remark", bean.getRemark());
        }
        db.insert("checkin_history", null, cv);
        db.close();
        myDBHelper.close();
    }

    /**
     * 保存等待上传的记录
     *
     * @param activity
     * @param bean
     */
    public void saveWaitCheckInHistory(Context activity, CheckInHistoryJsonBean.ItemsBean bean) {
        SharedPreferencesUtil.getAccount(activity);
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        // Same columns as saveCheckInHistory plus the image, but into wait_check_in, the table
        // queryWaitCommitList reads and deleteOneWaitRecord removes from by sign_date.
        if (bean != null) {
            cv.put("person_num", bean.getPerson_num());
            cv.put("compared_status", bean.getCompared_status());
            cv.put("sign_date", bean.getSign_date());
            cv.put("sign_position", bean.getSign_position());
            cv.put("sign_flag", bean.getSign_flag());
            cv.put("sign_type", bean.getSign_type());
            cv.put("sign_img", bean.getSign_img());
            cv.put("sign_status", bean.getSign_status());
            // queryWaitCommitList fills the bean's sign flag from this flag column, so both
            // columns must hold the same value.
            cv.put("flag", bean.getSign_flag());
            cv.put("addr", bean.getAddr());
            cv.put("remark", bean.getRemark());
        }
        db.insert("wait_check_in", null, cv);
        db.close();
        myDBHelper.close();
    }

    /**
     * 保存登船签离的记录
     *
     * @param activity
     * @param bean
     */
    public void insertCheckInHistory(Context activity, CheckInHistoryJsonBean.ItemsBean bean) {
        SharedPreferencesUtil.getAccount(activity);
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        ContentValues cv = new ContentValues();
        if (bean != null) {
            // Stores the image, position, date, sign flag and status only; compared_status, addr,
            // remark and flag are left out of the row.
            cv.put("person_num", bean.getPerson_num());
            cv.put("sign_img", bean.getSign_img());
            cv.put("sign_date", bean.getSign_date());
            cv.put("sign_position", bean.getSign_position());
            cv.put("sign_flag", bean.getSign_flag());
            cv.put("sign_status", bean.getSign_status());
        }
        db.insert("checkin_history", null, cv);
        db.close();
        myDBHelper.close();
    }

    /**
     * 检测密码是否匹配
     *
     * @param userName
     * @param psd
     * @return
     */
    public boolean checkPsdIsMatch(String userName, String psd) {
        // str starts as "" so that an unknown user and an empty stored password both give false
        // below.
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        String str = "";
        Cursor cursor = db.rawQuery("SELECT lgn_pwd FROM crew WHERE lgn_name=?", new String[]{userName});

        while (cursor.moveToNext()) {
            str = cursor.getString(cursor.getColumnIndex("lgn_pwd"));
        }
        cursor.close();
        db.close();
        // Returns true only for an exact, case-sensitive match with the last stored password for
        // the name; a null psd gives false.
        if (str.equals("")) {
            return false;
        } else {
            return str.equals(psd);
        }
    }

    /**
     * 查询人员当前的航行状态
     */
    public int querySailingStatus(Context mContext) {
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        int signflag = 0;
        // Sorting by id descending with limit 0,1 returns only the newest record, so the status is
        // the sign_flag of the latest check-in for the person stored in SharedPreferencesUtil;
        // with no record it stays 0.
        Cursor cursor = db.rawQuery("SELECT sign_flag FROM checkin_history WHERE person_num=? order by id desc limit 0,1; ", new String[]{SharedPreferencesUtil.getPersonNum(mContext)});
        if (cursor.moveToNext()) {
            signflag = cursor.getInt(cursor.getColumnIndex("sign_flag"));
        }
        cursor.close();
        db.close();
        return signflag;

    }

    /**
     * 检测用户名是否存在
     *
     * @param userName
     * @return
     */
    public boolean checkUserIsExist(String userName) {
        // Collects the login names found by the query and then compares each with userName in
        // Java, returning true on the first equal one.
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT lgn_name FROM crew WHERE lgn_name=?", new String[]{userName});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("lgn_name")));
        }
        db.close();
        for (String user : list) {
            if (user.equals(userName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 将指定记录的flag置为1
     *
     * @param id
     */
    public void setRecordFlag(String id) {
        // Sets flag to "1" on the one history row with this id; an unknown id changes nothing.
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("flag", "1");
        db.update("checkin_history", cv, "id=?", new String[]{id});
    }

    /**
     * 添加登录信息到数据库
     */
    public void addLoginInfo(CrewJsonBean.DataBean bean) {
        // Copies the server's login data, including the password and template id, into a new crew
        // row, which checkPsdIsMatch and queryTempLateId later read by lgn_name.
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        if (bean != null) {
            cv.put("person_num", bean.getPerson_num());
            cv.put("person_name", bean.getPerson_name());
            cv.put("sex", bean.getSex());
            cv.put("phone", bean.getPhone());
            cv.put("Id_num", bean.getId_num());
            cv.put("certificate_name", bean.getCertificate_name());
            cv.put("certificate_num", bean.getCertificate_num());
            cv.put("post", bean.getPost());
            cv.put("company", bean.getCompany());
            cv.put("lgn_name", bean.getLgn_name());
            cv.put("lgn_pwd", bean.getLgn_pwd());
            cv.put("template_id", bean.getTemplate_id());
        }
        // Inserts without checking for an existing row, so logging in twice with the same account
        // leaves two crew rows; lookups by lgn_name then return the last one.
        db.insert("crew", null, cv);
        db.close();
        Log.d("dbHelper", "数据插入成功！");
    }

    /**
     * Same lookup as queryTempLateId: the template_id of the last crew row with this login name,
     * or "" when none.
     */
    public String queryTempLateIdByAccount(String lgn_name) {
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT template_id FROM crew WHERE lgn_name=?", new String[]{lgn_name});
        String template_id = "";
        while (cursor.moveToNext()) {
            template_id = cursor.getString(cursor.getColumnIndex("template_id"));
        }
        cursor.close();
        db.close();
        return template_id;
    }

    public void insertCityCOde() {
    }

    /**
     * Reads regist_img as a string and returns "" when no crew row has this login name.
     */
    public String queryRegistImg(String lgn_name) {
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT regist_img FROM crew WHERE lgn_name=?", new String[]{lgn_name});
        String regist_img = "";
        while (cursor.moveToNext()) {
            regist_img = cursor.getString(cursor.getColumnIndex("regist_img"));
        }
        cursor.close();
        return regist_img;
    }

    /**
     * 检测该id号是否存在
     */
    public boolean checkIdNumIsExist(String idNumber) {
        List<String> list = new ArrayList<>();
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        // The given value is compared with the lgn_name column, not Id_num, so this returns true
        // only when a crew row has that login name.
        Cursor cursor = db.rawQuery("SELECT lgn_name FROM crew WHERE lgn_name=?", new String[]{String.valueOf(idNumber)});
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("lgn_name")));
        }
        db.close();
        for (String user : list) {
            if (user.equals(idNumber)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查询预约列表
     *
     * @return
     */
    public List<ReservationHistoryBean> queryReservationHistoryList() {
        List<ReservationHistoryBean> list = new ArrayList<>();
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        // Reads every reservation row; the auto id, visitor details, visited person's details,
        // reason, image and status go into one bean per row.
        Cursor cursor = db.rawQuery("SELECT * FROM reservation_history", null);
        while (cursor.moveToNext()) {
            ReservationHistoryBean bean = new ReservationHistoryBean();
            bean.setName(cursor.getString(cursor.getColumnIndex("name")));
            // The _id column is copied into the bean as auto_id, the only row identifier exposed
            // to callers.
            bean.setAuto_id(cursor.getString(cursor.getColumnIndex("_id")));
            bean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));

            bean.setCompany(cursor.getString(cursor.getColumnIndex("company")));
            bean.setDept(cursor.getString(cursor.getColumnIndex("dept")));
            bean.setPost(cursor.getString(cursor.getColumnIndex("post")));
            bean.setSurveyedName(cursor.getString(cursor.getColumnIndex("surveyed_name")));
            bean.setSurveyedDept(cursor.getString(cursor.getColumnIndex("surveyed_dept")));
            bean.setSurveyedPost(cursor.getString(cursor.getColumnIndex("surveyed_post")));
            bean.setReason(cursor.getString(cursor.getColumnIndex("reason")));
            bean.setImg(cursor.getBlob(cursor.getColumnIndex("img")));
            bean.setSurveyedDate(cursor.getString(cursor.getColumnIndex("res_date")));
            bean.setSurveyedStatus(cursor.getString(cursor.getColumnIndex("res_status")));
            list.add(bean);
        }
        db.close();
        return list;
    }

    public List<CheckInHistoryJsonBean.ItemsBean> queryWaitCommitList() {
        List<CheckInHistoryJsonBean.ItemsBean> list = new ArrayList<>();
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        // Lists every check-in waiting for upload, for any person, in the order SQLite returns
        // them.
        Cursor cursor = db.rawQuery("SELECT * FROM wait_check_in", null);
        while (cursor.moveToNext()) {
            CheckInHistoryJsonBean.ItemsBean bean = new CheckInHistoryJsonBean.ItemsBean();
            bean.setSign_position(cursor.getString(cursor.getColumnIndex("sign_position")));
            // The sign flag comes from the flag column, which saveWaitCheckInHistory fills with
            // the same value as sign_flag.
            bean.setSign_flag(cursor.getString(cursor.getColumnIndex("flag")));
            bean.setSign_date(cursor.getString(cursor.getColumnIndex("sign_date")));
            byte[] sign_img = cursor.getBlob(cursor.getColumnIndex("sign_img"));
            // The image length is read for the log, so each waiting row must carry a sign_img.
            Log.d("imgLength", "CrewDao：" + sign_img.length);
            bean.setSign_img(sign_img);
            // The row id is kept so the caller can refer to the record after the list is returned.
            bean.setId(cursor.getString(cursor.getColumnIndex("id")));
            list.add(bean);
        }
        db.close();
        myDBHelper.close();
        Log.d("listSize", "  " + list.size());
        return list;
    }

    /**
     * 查询登船签离历史记录列表
     *
     * @return
     */
    public List<CheckInHistoryJsonBean.ItemsBean> queryCheckInHistoryList(Activity activity) {
        List<CheckInHistoryJsonBean.ItemsBean> list = new ArrayList<>();
        // Filters by the person number saved in SharedPreferencesUtil, so only the logged-in
        // person's history is returned.
        String person_num = SharedPreferencesUtil.getPersonNum(activity);
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM checkin_history WHERE person_num=?", new String[]{person_num});
        while (cursor.moveToNext()) {
            CheckInHistoryJsonBean.ItemsBean bean = new CheckInHistoryJsonBean.ItemsBean();
            bean.setSign_position(cursor.getString(cursor.getColumnIndex("sign_position")));
            // The bean's sign flag is read from the flag column, which setRecordFlag can later set
            // to "1".
            bean.setSign_flag(cursor.getString(cursor.getColumnIndex("flag")));
            bean.setSign_date(cursor.getString(cursor.getColumnIndex("sign_date")));
            bean.setSign_status(cursor.getString(cursor.getColumnIndex("sign_status")));
            bean.setSign_img(cursor.getBlob(cursor.getColumnIndex("sign_img")));
            bean.setCompared_status(cursor.getString(cursor.getColumnIndex("compared_status")));
            bean.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
            bean.setAddr(cursor.getString(cursor.getColumnIndex("addr")));
            list.add(bean);
        }
        cursor.close();
        db.close();
        Log.d("listSize", "  " + list.size());
        return list;
    }

    /**
     * 根据Id_num查询用户名字
     *
     * @param idnum
     * @return
     */
    private String queryUserName(String idnum) {
        // Returns the person_name of the last crew row with this Id_num, or "" when none matches.
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT person_name FROM crew WHERE Id_num=?", new String[]{idnum});
        String name = "";
        while (cursor.moveToNext()) {
            name = cursor.getString(cursor.getColumnIndex("person_name"));
        }
        cursor.close();
        return name;
    }

    public byte[] queryImgById(String id) {
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        byte[] imgByte = null;
        Cursor cursor = db.rawQuery("SELECT sign_img FROM checkin_history WHERE id=?", new String[]{String.valueOf(id)});
        // Returns the image of the first row with this id as soon as it is read; null when no row
        // matches or the column is NULL.
        while (cursor.moveToNext()) {
            imgByte = cursor.getBlob(cursor.getColumnIndex("sign_img"));
            return imgByte;
        }
        return null;
    }

    /**
     * 根据Id_num查询注册照片
     *
     * @param idnum
     * @return
     */
    public byte[] getImgByteByIdNum(String idnum) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        // Returns the registration image of the first crew row with this Id_num, or null when
        // there is none.
        Cursor cursor = db.rawQuery("SELECT regist_img FROM crew WHERE Id_num=?", new String[]{String.valueOf(idnum)});
        byte[] regist_img = null;
        while (cursor.moveToNext()) {
            regist_img = cursor.getBlob(cursor.getColumnIndex("regist_img"));
            return regist_img;
        }
        return null;
    }

    /**
     * 根据预约日期查询同行人员
     *
     * @param date
     * @return
     */
    public List<PeerPeopleBean> queryNumOfPeerPeople(String date) {
        List<PeerPeopleBean> list = new ArrayList<>();
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        // Looks up peer people by the exact reservation date string written by insertPeerPeople;
        // an unmatched date gives an empty list.
        Cursor cursor = db.rawQuery("SELECT name,phone FROM peer_people WHERE reservation_date=?", new String[]{date});
        PeerPeopleBean peerPeople = null;
        while (cursor.moveToNext()) {
            peerPeople = new PeerPeopleBean();
            peerPeople.setName(cursor.getString(cursor.getColumnIndex("name")));
            peerPeople.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            list.add(peerPeople);
        }
        cursor.close();
        return list;
    }

    public void insertCheckInHistory(List<CheckInHistoryJsonBean.ItemsBean> items_List) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        // One ContentValues is reused for every item; since every key is put again on each pass,
        // each insert carries only the current item's values. A null list throws at size().
        ContentValues cv = new ContentValues();
        for (int i = 0; i < items_List.size(); i++) {
            cv.put("person_num", items_List.get(i).getPerson_num());
            cv.put("addr", items_List.get(i).getAddr());
            cv.put("sign_date", items_List.get(i).getSign_date());
            // Both flag and sign_flag receive the item's sign flag, matching the other history
            // inserts.
            cv.put("flag", items_List.get(i).getSign_flag());
            cv.put("sign_position", items_List.get(i).getSign_position());
            cv.put("sign_flag", items_List.get(i).getSign_flag());
            cv.put("sign_status", items_List.get(i).getSign_status());
            cv.put("sign_img", items_List.get(i).getSign_img());
            cv.put("remark", items_List.get(i).getRemark());
            cv.put("compared_status", items_List.get(i).getCompared_status());
            db.insert("checkin_history", null, cv);
        }
        Log.d("insertCheckIn", "保存成功");
        db.close();
    }

    /**
     * 查询船员信息
     *
     * @param person_num
     * @return
     */
    public CrewJsonBean.DataBean queryCrewInfo(String person_num) {
        // A new bean is returned even when no crew row matches, with its fields left unset; with
        // several matches the last row's values are kept.
        CrewJsonBean.DataBean dataBean = new CrewJsonBean.DataBean();
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM crew WHERE person_num=?", new String[]{person_num});
        while (cursor.moveToNext()) {
            dataBean.setPerson_name(cursor.getString(cursor.getColumnIndex("person_name")));
            dataBean.setSex(cursor.getString(cursor.getColumnIndex("sex")));
            dataBean.setPost(cursor.getString(cursor.getColumnIndex("post")));
            dataBean.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            dataBean.setCertificate_num(cursor.getString(cursor.getColumnIndex("certificate_num")));
            dataBean.setCertificate_name(cursor.getString(cursor.getColumnIndex("certificate_name")));
            dataBean.setId_num(cursor.getString(cursor.getColumnIndex("Id_num")));
            dataBean.setCompany(cursor.getString(cursor.getColumnIndex("company")));
        }
        return dataBean;
    }

    public byte[] queryImg(String sign_date) {
        byte[] imgByte = null;
        SQLiteDatabase db = myDBHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT sign_img FROM checkin_history where sign_date=?", new String[]{sign_date});
        // The break stops after the first row, so when several records share a sign_date only the
        // first returned image is used; null when none matches.
        while (cursor.moveToNext()) {
            imgByte = cursor.getBlob(cursor.getColumnIndex("sign_img"));
            break;
        }
        cursor.close();
        db.close();
        return imgByte;
    }

    /**
     * 删除签到记录表的数据
     */
    public void deleteTableData() {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        // A null where clause removes all check-in history rows for every person.
        db.delete("checkin_history", null, null);
        db.close();
    }

    /**
     * 删除异常记录的一条数据
     */
    public void deleteOneWaitRecord(String sign_date) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        // Removes every waiting row with this sign_date, so records sharing a date are deleted
        // together.
        db.delete("wait_check_in", "sign_date=?", new String[]{sign_date});
        db.close();
    }

    /**
     * Sets sign_type to "1" on the history row with this id; flag and sign_flag are left as they
     * were.
     */
    public void updateFlag(String id) {
        SQLiteDatabase db = myDBHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("sign_type", "1");
        db.update("checkin_history", cv, "id=?", new String[]{id});
        db.close();
    }
}
