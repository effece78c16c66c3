/*
 * Binds a list of JSON offer records to list rows, showing each record either as a title row or as
 * an offer row with shop name, text, date range, status and a picture loaded over the network.
 * getView reuses the ViewHolder kept in the row view's tag. Rows are recycled, so each branch sets
 * the visibility of every view it toggles. Images go through the shared Volley ImageLoader that
 * DownImage supplies at construction.
 */
package com.garravio.brinotra.preferential;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

import org.json.JSONObject;

public class PreferentialSmallAdapterV4 extends BaseAdapter {

	/**
	 * Kept by reference; getCount and getView read it directly, so it must not be null.
	 */
	private ArrayList<JSONObject> mArrayList = null;
	private ImageLoader mImageLoader;
	private LayoutInflater mInflater;
	private Context context;

	public PreferentialSmallAdapterV4(Context context,
									  ArrayList<JSONObject> arrayList) {// 初始化数据
		this.mArrayList = arrayList;
		this.context = context;
		mInflater = LayoutInflater.from(context);
		mImageLoader = DownImage.getInstance(context).getImageLoader();
	}

	@Override
	public int getCount() {
		return mArrayList.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mViewHolder;
		if (convertView == null || convertView.getTag() == null) {// view为空的时候加载view布局并设置tag以便后面复用
			mViewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.preferential_small_item,
					null);
			mViewHolder.img = (NetworkImageView) convertView
					.findViewById(R.id.img);
			mViewHolder.shopName = (TextView) convertView
					.findViewById(R.id.shop_name);
			mViewHolder.info = (TextView) convertView.findViewById(R.id.info);
			mViewHolder.time = (TextView) convertView.findViewById(R.id.time);
			mViewHolder.imgTime = (TextView) convertView
					.findViewById(R.id.img_time);

			mViewHolder.mExpiredTitle = (TextView) convertView.findViewById(R.id.expired_title_text);
			mViewHolder.itemLayout = convertView.findViewById(R.id.expired_item_layout);
			mViewHolder.expiredIcon = (ImageView) convertView.findViewById(R.id.expired_icon);
			convertView.setTag(mViewHolder);
		} else {
			mViewHolder = (ViewHolder) convertView.getTag();// 否则直接从convertView中取出ViewHolder
		}
		final JSONObject jsonObject = mArrayList.get(position);

		// A record whose id is missing or -1 (optInt falls back to -1) becomes a title row: the
		// offer layout is hidden and the expired-title text is shown.
		if (jsonObject.optInt("id", -1) == -1) {
			mViewHolder.itemLayout.setVisibility(View.GONE);
			mViewHolder.mExpiredTitle.setVisibility(View.VISIBLE);
		} else {

			mViewHolder.itemLayout.setVisibility(View.VISIBLE);
			mViewHolder.mExpiredTitle.setVisibility(View.GONE);
			mViewHolder.shopName.setText(jsonObject.optString("sn"));
			mViewHolder.info.setText(jsonObject.optString("n"));
			String et = jsonObject.optString("et");
			String st = jsonObject.optString("st");
			// A pre of 1 swaps the remaining-time text for the expired icon; any other value,
			// including a missing key, shows the text that Common.getTimeInfo builds from the
			// start and end times.
			if (jsonObject.optInt("pre", 0) == 1) {
				mViewHolder.imgTime.setVisibility(View.GONE);
				mViewHolder.expiredIcon.setVisibility(View.VISIBLE);
			} else {
				mViewHolder.imgTime.setVisibility(View.VISIBLE);
				mViewHolder.imgTime.setText(Common.getTimeInfo(st, et));
				mViewHolder.expiredIcon.setVisibility(View.GONE);
			}
			// Both ends are reformatted to yyyy.MM.dd and joined with a tilde, giving text shaped
			// like yyyy.MM.dd~yyyy.MM.dd.
			String startDate = Common.formatDateTime(st, "yyyy.MM.dd");
			String endDate = Common.formatDateTime(et, "yyyy.MM.dd");
				mViewHolder.time.setText(startDate + "~" + endDate);
			String url = jsonObject.optString("p");
			// The raw URL is stored as the image tag, then rewritten by getURLpng2jpg and
			// requested at 300 by 300. An empty URL shows the default head drawable and clears the
			// tag, so a recycled row keeps neither the old picture nor the old tag.
			if (!TextUtils.isEmpty(url)) {
				mViewHolder.img.setTag(url);
				url = DownImage.getInstance(context).getURLpng2jpg(url);
				DownImage.getInstance(context).batchDownloadImg(mImageLoader, mViewHolder.img, url, 300, 300);
			} else {
				mViewHolder.img.setImageResource(R.drawable.ic_brinotra_head);
				mViewHolder.img.setTag("");
			}
		}
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs once per inflated row.
	 */
	public final class ViewHolder {
		private NetworkImageView img;
		private TextView shopName;
		private TextView info;
		private TextView time;
		private TextView imgTime;
		private TextView mExpiredTitle;
		private View itemLayout;
		private ImageView expiredIcon;


	}
}
