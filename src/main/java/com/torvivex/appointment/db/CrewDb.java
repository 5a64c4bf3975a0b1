/*
 * Names the crew table and its columns; SqlStatement builds the crew CREATE statement and the
 * login, profile and registration-photo queries from these strings.
 */
package com.torvivex.appointment.db;

/**
 * 船员数据库表常量表
 */
public class CrewDb {
    public static final String TABLE_NAME="crew";//船员数据库表
    public static final String COMPANY="company";//公司
    public static final String PERSON_NUM="person_num";//员工编号
    public static final String PERSON_NAME="person_name";//用户名称
    public static final String SEX="sex";//性别
    /**
     * The column text starts with an upper-case I; SQLite matches column names without regard to
     * case.
     */
    public static final String ID_NUM="Id_num";//用户身份证号码
    public static final String CERTIFICATE_NAME="certificate_name";//证书名称
    public static final String CERTIFICATE_NUM="certificate_num";//证书编号
    public static final String POST="post";//岗位
    public static final String LGN_NAME="lgn_name";//登陆名称
    public static final String LGN_PWD="lgn_pwd";//登录密码
    public static final String REGIST_IMG="regist_img";//船员注册照片
}
