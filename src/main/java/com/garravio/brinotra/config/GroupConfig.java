/*
 * A mall counts as a group mall only when stored mall info exists with group id 1; no stored info
 * gives false.
 */
package com.garravio.brinotra.config;

import android.content.Context;

import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.entity.MallInfo;

/**
 * 集团商场（可以切换商场）
 */
public class GroupConfig {

	public static boolean isGroupMall(Context context) {
		MallInfo info = new MallInfoDB(context).getMallInfo();
		return info != null && info.getGroupId() == 1;
	}
}
