package com.garravio.brinotra.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garravio.brinotra.util.Common;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动广告的本地缓存，每个商场一条
 */
public class AdvertisementDB extends SQLiteOpenHelper {

	private final Context mContext;

	public AdvertisementDB(Context context) {
		super(context, "advertisement.db", null, 1);
		mContext = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE advertisement (mid TEXT PRIMARY KEY, json TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 保存当前商场的广告
	 */
	public void insertAdvertisementInfo(String json) {
		ContentValues values = new ContentValues();
		values.put("mid", Common.getMid(mContext));
		values.put("json", json);
		SQLiteDatabase db = getWritableDatabase();
		db.insertWithOnConflict("advertisement", null, values, SQLiteDatabase.CONFLICT_REPLACE);
		db.close();
	}

	public void delete(String mid) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete("advertisement", "mid = ?", new String[] { mid });
		db.close();
	}

	/**
	 * 当前商场的广告，没有时为 null
	 */
	public JSONObject getAdvertisement() {
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("advertisement", new String[] { "json" }, "mid = ?",
				new String[] { Common.getMid(mContext) }, null, null, null);
		JSONObject ad = null;
		try {
			if (cursor.moveToFirst()) {
				ad = new JSONObject(cursor.getString(0));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			cursor.close();
			db.close();
		}
		return ad;
	}
}
