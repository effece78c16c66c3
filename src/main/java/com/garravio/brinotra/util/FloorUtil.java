/*
 * Shows a single-choice dialog of floors from a server JSON reply and reports the tapped floor to
 * the caller through OnItemChangeListener, first by name and then as the full JSON object.
 */
package com.garravio.brinotra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择楼层
 */
public class FloorUtil {

	public interface OnItemChangeListener {
		/**
		 * 选中的楼层名称
		 */
		void onChange(String text);

		/**
		 * 选中的楼层 {ID, Name, Tag}
		 */
		void onClick(JSONObject floor);
	}

	private final Context mContext;

	public FloorUtil(Context context) {
		mContext = context;
	}

	/**
	 * floorList: 服务器的楼层列表 {d:[{ID, Name, Tag}]}，当前楼层 fid 选中
	 */
	public void pickerDialog(JSONObject floorList, String fid, String title, final OnItemChangeListener listener) {
		final JSONArray floors = floorList.optJSONArray("d");
		String[] names = new String[floors.length()];
		// Stays -1, meaning no item is checked, when no floor ID equals fid; if several floors
		// match, the last one wins.
		int checked = -1;
		for (int i = 0; i < names.length; i++) {
			names[i] = floors.optJSONObject(i).optString("Name");
			if (floors.optJSONObject(i).optString("ID").equals(fid)) {
				checked = i;
			}
		}
		new AlertDialog.Builder(mContext).setTitle(title)
				.setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the callbacks run, so the listener may
						// open another dialog; onChange always fires before onClick.
						dialog.dismiss();
						listener.onChange(floors.optJSONObject(which).optString("Name"));
						listener.onClick(floors.optJSONObject(which));
					}
				}).show();
	}
}
