/*
 * Opens the app's SQLite file and builds its two tables the first time the file is created. One
 * holds saved targets with their sort, area, time type, time and icon; the other holds search
 * keywords ranked by keyindex.
 */
package com.galrerix.datadl.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：收藏表collectTab和搜索关键字表keyword
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "datadl.db";
	/**
	 * Raising this calls onUpgrade, which leaves the tables as they are.
	 */
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column but id is text, so ids and times are stored as strings.
		db.execSQL("create table collectTab (id integer primary key autoincrement, sortid text, sortname text,"
				+ " targetid text, targetname text, areaid text, areaname text, timetype text, time text, sorticon text)");
		// keyindex ranks the keywords: the highest is the newest.
		db.execSQL("create table keyword (id integer primary key autoincrement, keyword text, keyindex integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
