/*
 * Decides whether an item on the My page is shown, using the UserConfig.json asset. The two public
 * checks differ only in the item number they pass to isShow.
 */
package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.widget.areaPicker.FileUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 我的页面的项目（assets/UserConfig.json，每个商场 {mid, d:[{item_num, item_name, is}]}）
 */
public class UserConfig {

	/**
	 * 关注（第 2 项）是否显示
	 */
	public static boolean isShowFollow(Context context) {
		return isShow(context, 2);
	}

	/**
	 * 签到（第 3 项）是否显示
	 */
	public static boolean isShowSign(Context context) {
		return isShow(context, 3);
	}

	private static boolean isShow(Context context, int itemNum) {
		try {
			JSONArray malls = new JSONArray(FileUtil.readAssets(context, "UserConfig.json"));
			// Tries the current mall first, then the default mall from resources. A mall entry
			// whose d is missing or empty is skipped as if it were absent.
			for (String mid : new String[] { Common.getMid(context), context.getString(R.string.mid) }) {
				for (int i = 0; i < malls.length(); i++) {
					JSONArray items = malls.getJSONObject(i).optJSONArray("d");
					if (malls.getJSONObject(i).optString("mid").equals(mid) && items != null && items.length() > 0) {
						for (int j = 0; j < items.length(); j++) {
							if (items.getJSONObject(j).optInt("item_num") == itemNum) {
								// The first entry with a matching item number decides: is equal to
								// 1 shows the item, and any other value hides it.
								return items.getJSONObject(j).optInt("is") == 1;
							}
						}
						// A mall that has items but lacks this number hides the item, without
						// falling back to the default mall.
						return false;
					}
				}
			}
		} catch (JSONException e) {
			// A parse error gives false, the same as finding no matching mall.
			e.printStackTrace();
		}
		return false;
	}
}
