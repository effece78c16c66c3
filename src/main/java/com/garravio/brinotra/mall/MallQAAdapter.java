/*
 * Binds a list of feedback question-and-answer JSON rows into recycled row views. Each row is
 * pushed right or left by its mt flag and gets the matching avatar, its text, its time and at most
 * one picture. setInfo supplies the two avatar URLs that getView reads, so it should be called
 * before rows are drawn; until then both are null.
 */
package com.garravio.brinotra.mall;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.DownImage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 意见反馈的问答：我的问题（mt 1）靠右，商场的回答靠左；头像、文字 a 或图片 plist、时间 at
 */
public class MallQAAdapter extends BaseAdapter {

	private final Context context;
	private final int layout;
	private final List<JSONObject> data;
	/**
	 * Set by setInfo. getView uses myUrl for rows whose mt is 1 and mallUrl for every other row.
	 */
	private String mallUrl;
	private String myUrl;

	public MallQAAdapter(Context context, int layout, List<JSONObject> data, ListView listView) {
		this.context = context;
		this.layout = layout;
		this.data = data;
	}

	/**
	 * 问答总数（列表已按它取完）与商场、我的头像
	 */
	public void setInfo(int count, String mallUrl, String myUrl) {
		this.mallUrl = mallUrl;
		this.myUrl = myUrl;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout's root must be a LinearLayout, because its gravity is set below. Recycled
		// rows come back as they were, so every view in them is reset on each call.
		View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(layout, parent, false);
		JSONObject item = data.get(position);
		boolean mine = item.optInt("mt") == 1;
		((LinearLayout) row).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		DownImage image = DownImage.getInstance(context);
		image.batchDownloadImgSmall(image.getImageLoader(), (NetworkImageView) row.findViewById(R.id.qa_item_avatar),
				mine ? myUrl : mallUrl, 0, 0);
		((TextView) row.findViewById(R.id.qa_item_text)).setText(item.optString("a"));
		((TextView) row.findViewById(R.id.qa_item_time)).setText(item.optString("at"));
		JSONArray pictures = item.optJSONArray("plist");
		NetworkImageView picture = (NetworkImageView) row.findViewById(R.id.qa_item_picture);
		// Visibility is set on every bind because a recycled row may still show the last item's
		// picture; a missing or empty plist hides it.
		picture.setVisibility(pictures != null && pictures.length() > 0 ? View.VISIBLE : View.GONE);
		if (picture.getVisibility() == View.VISIBLE) {
			// Only the first plist entry is shown, read from its Url field.
			image.batchDownloadImg(image.getImageLoader(), picture, pictures.optJSONObject(0).optString("Url"), 0, 0);
		}
		return row;
	}
}
