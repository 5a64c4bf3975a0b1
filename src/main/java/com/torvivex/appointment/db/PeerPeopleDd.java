/*
 * Names the peer_people table and its columns; QUERY_NUM_OF_PEER_PEOPLE selects name and phone by
 * reservation date.
 */
package com.torvivex.appointment.db;

/**
 * 同行人数据表常量字段
 */
public class PeerPeopleDd {
    public static final String TABLE_NAME="peer_people";
    public static final String RESERVATION_DATE="reservation_date";
    public static final String NAME="name";
    public static final String PHONE="phone";
}
