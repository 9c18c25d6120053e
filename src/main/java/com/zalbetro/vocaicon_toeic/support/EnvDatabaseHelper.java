/*
 * Creates the SQLite key-value table VOCA_ENV at schema version 1 and seeds it with one row each
 * for DBVER, APPVER and MYVOCA, the same names EnvRepository's keys use.
 */
package com.zalbetro.vocaicon_toeic.support;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class EnvDatabaseHelper extends SQLiteOpenHelper {
    public static String DB_NAME = "vocaenv.db";
    public static String TABLE_NAME = "VOCA_ENV";

    public EnvDatabaseHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" +
                "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "ENV_T TEXT, " +
                "ENV_V TEXT" +
                ")");

        // Values are stored as text; EnvRepository parses the DBVER value into an integer, while
        // the other two rows start as the string 'false'.
        db.execSQL("INSERT INTO " + TABLE_NAME + " (ENV_T, ENV_V) values ('DBVER', '1')");
        db.execSQL("INSERT INTO " + TABLE_NAME + " (ENV_T, ENV_V) values ('APPVER', 'false')");
        db.execSQL("INSERT INTO " + TABLE_NAME + " (ENV_T, ENV_V) values ('MYVOCA', 'false')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
