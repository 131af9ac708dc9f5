/*
 * SQLite helper at version 1. On first open it creates two tables: user, seeded with a single row
 * of id 1 and an empty phone, and users with id, cellphone and realName columns.
 */
package com.alvizo.adt.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库:user表保存上次登录的手机号(id固定为1),users表保存聊天室用户
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public DatabaseHelper(Context context, String name) {
		super(context, name, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table user(id int primary key,phone varchar(20))");
		ContentValues values = new ContentValues();
		values.put("id", 1);
		values.put("phone", "");
		// The row exists from creation, so an update on id 1 always finds it.
		db.insert("user", null, values);
		db.execSQL("create table users(id int,cellphone varchar(20),realName varchar(20))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
