/*
 * Names the recording_sign table, which pairs a person number with an INTEGER sign flag.
 */
package com.torvivex.appointment.db;

/**
 * 签到（巡视/离船）唯一标识数据表。
 */
public class SignFlagDb {
    public static final String TABLE_NAME="recording_sign";
    public static final String PERSON_NUM="person_num";
    public static final String SIGN_FLAG="sign_flag";
}
