/*
 * Opens the app's SQLite database and, when the file is first created, runs the eight CREATE
 * statements from SqlStatement to build the schema.
 */
package com.torvivex.appointment.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据助手类
 */
public class MyDBHelper extends SQLiteOpenHelper {
    public MyDBHelper(Context context) {
        // Opens torvivex.db at schema version 1. Raising the version calls onUpgrade, not
        // onCreate, on existing files.
        super(context, "torvivex.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate inside a transaction, so if one statement fails no table
        // is kept; each uses if not exists, so a table already present is left alone.
        db.execSQL(SqlStatement.CREATE_CREW_TABLE);
        db.execSQL(SqlStatement.CREATE_CHECK_IN_HISTORY_TABLE);
        db.execSQL(SqlStatement.CREATE_RESERVATION_HISTORY_TABLE);
        db.execSQL(SqlStatement.CREATE_PEER_PEOPLE_TABLE);
        db.execSQL(SqlStatement.CREATE_SIGN_LatLng_TABLE);
        db.execSQL(SqlStatement.CREATE_CHECK_IN_IMG_TABLE);
        db.execSQL(SqlStatement.CREATE_WAIT_CHECK_IN_TABLE);
        db.execSQL(SqlStatement.CREATE_SIGN_FLAG_TABLE);
    }

    /**
     * Has no steps: after a version raise, existing tables and their data stay exactly as they
     * were.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
