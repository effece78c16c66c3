/*
 * Holds the module type codes and the click callback shared by home modules, and builds their item
 * views. grid lays items into rows of equal-width cells. itemView makes one clickable
 * image-and-name cell that hands its JSON item back to the listener.
 */
package com.garravio.brinotra.widget.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首页模块的类型（配置中的 t）、点击回调与模块共用的条目视图
 */
public class HomeWidgetUtil {

	// 轮播
	public static final int APP_LOCATION_SCROLL = 1;
	// 轮播下面的模板
	public static final int APP_LOCATION_ITEM = 2;
	// 团购优惠
	public static final int APP_LOCATION_GROUPON_AND_SALE = 3;
	// H5模板
	public static final int APP_LOCATION_WEB_VIEW = 4;

	public interface IClickListener {
		void clickListener(JSONObject jsonObject);
	}

	/**
	 * 每行 columns 个条目
	 */
	static void grid(Activity activity, LinearLayout module, JSONArray items, int columns, int imageDp,
			IClickListener listener) {
		// A new row starts at each index that is a multiple of columns; 10 items with 4 columns
		// give rows of 4, 4 and 2. Each cell has width 0 and weight 1, so the last row's two cells
		// are half wide each.
		LinearLayout row = null;
		for (int i = 0; i < items.length(); i++) {
			if (i % columns == 0) {
				row = new LinearLayout(activity);
				module.addView(row);
			}
			row.addView(itemView(activity, items.optJSONObject(i), imageDp, LinearLayout.VERTICAL, listener),
					new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		}
	}

	/**
	 * 条目（图片 p 与名称 n），点击时交给 listener
	 */
	static LinearLayout itemView(Activity activity, final JSONObject item, int imageDp, int orientation,
			final IClickListener listener) {
		LinearLayout view = new LinearLayout(activity);
		view.setOrientation(orientation);
		// Vertical cells centre the image above the name; horizontal rows, as in the groupon list,
		// only centre their children vertically.
		view.setGravity(orientation == LinearLayout.VERTICAL ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
		int pad = Common.dip2px(activity, 6);
		view.setPadding(pad, pad, pad, pad);
		NetworkImageView image = new NetworkImageView(activity);
		image.setBackgroundColor(Color.parseColor("#FFE0B2"));
		image.setImageUrl(item.optString("p"), DownImage.getInstance(activity).getImageLoader());
		// The image is a square of imageDp converted to pixels.
		int size = Common.dip2px(activity, imageDp);
		view.addView(image, new LinearLayout.LayoutParams(size, size));
		TextView name = new TextView(activity);
		name.setText(item.optString("n"));
		name.setTextColor(Color.parseColor("#212121"));
		name.setPadding(pad, 0, pad, 0);
		view.addView(name);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.clickListener(item);
			}
		});
		return view;
	}
}
