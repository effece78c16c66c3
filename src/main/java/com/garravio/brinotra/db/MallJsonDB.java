/*
 * Gives each subclass its own SQLite file named table + ".db", with one table of that name holding
 * one JSON text per mall id. put, remove and get each open the database, run one statement and
 * close it again, so no connection is held between calls.
 */
package com.garravio.brinotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每个商场一条 json 的表，表名即数据库文件名
 */
abstract class MallJsonDB extends SQLiteOpenHelper {

	private final String table;

	MallJsonDB(Context context, String table) {
		super(context, table + ".db", null, 1);
		this.table = table;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + table + " (mid TEXT PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	void put(String mid, String json) {
		ContentValues values = new ContentValues();
		values.put("mid", mid);
		values.put("json", json);
		SQLiteDatabase db = getWritableDatabase();
		// mid is the primary key, so CONFLICT_REPLACE overwrites: putting "12" twice leaves one
		// row with the second JSON.
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	void remove(String mid) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(table, "mid = ?", new String[] { mid });
		db.close();
	}

	/**
	 * 商场 mid 的 json，没有时为 null
	 */
	JSONObject get(String mid) {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query(table, new String[] { "json" }, "mid = ?", new String[] { mid }, null, null, null);
		JSONObject json = null;
		try {
			// Returns null both when no row matches and when the stored text fails to parse.
			if (cursor.moveToFirst()) {
				json = new JSONObject(cursor.getString(0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return json;
	}
}
