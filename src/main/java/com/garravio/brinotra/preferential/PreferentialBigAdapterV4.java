/*
 * Lets the parent adapter inflate and fill each row, then changes that row's layout in place.
 * Recycled rows come from this same adapter, so the changes are made again on every call.
 */
package com.garravio.brinotra.preferential;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 大图的优惠行：与小图行同样的数据，图片在上面占满整行
 */
public class PreferentialBigAdapterV4 extends PreferentialSmallAdapterV4 {

	/**
	 * Used to turn the 160 dp picture height into pixels.
	 */
	private final Context context;

	public PreferentialBigAdapterV4(Context context, ArrayList<JSONObject> arrayList) {
		super(context, arrayList);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row from the parent must contain expired_item_layout, img and info. The layout is
		// set on each call, so a row ends up vertical whatever state it was recycled in.
		View view = super.getView(position, convertView, parent);
		((LinearLayout) view.findViewById(R.id.expired_item_layout)).setOrientation(LinearLayout.VERTICAL);
		((View) view.findViewById(R.id.img).getParent()).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Common.dip2px(context, 160)));
		// the text column goes under the picture, across the row
		((View) view.findViewById(R.id.info).getParent()).setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		return view;
	}
}
