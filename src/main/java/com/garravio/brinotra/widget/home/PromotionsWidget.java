/*
 * Fills a carousel slot with a 160 dp ViewPager holding one image page per item, followed by a red
 * text line. A click on a page passes its item to the click listener, and each touch event on it
 * passes the item to the touch listener. A tap on the text line calls the choice listener.
 */
package com.garravio.brinotra.widget.home;

import android.app.Activity;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 轮播：图片翻页，点击打开，下面是精选与更多
 */
public class PromotionsWidget {

	public interface IChoiceClickListener {
		void choiceClickListener();
	}

	public interface ITouchClickListener {
		void touchClickListener(JSONObject jsonObject);
	}

	static void fill(final Activity activity, LinearLayout module, final JSONArray items,
			final HomeWidgetUtil.IClickListener clickListener, final IChoiceClickListener choiceListener,
			final ITouchClickListener touchListener) {
		ViewPager pager = new ViewPager(activity);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Zero items give an empty pager; the text line is still added below it.
				return items.length();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// Each page's object is its image view, which is why destroyItem can cast it and
				// remove it.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				final JSONObject item = items.optJSONObject(position);
				NetworkImageView image = new NetworkImageView(activity);
				image.setScaleType(NetworkImageView.ScaleType.CENTER_CROP);
				image.setBackgroundColor(Color.parseColor("#FFCC80"));
				image.setImageUrl(item.optString("p"), DownImage.getInstance(activity).getImageLoader());
				image.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						clickListener.clickListener(item);
					}
				});
				// Returns false so the touch is not consumed and the click listener still fires;
				// the touch listener runs for every event of the gesture, not once per tap.
				image.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						touchListener.touchClickListener(item);
						return false;
					}
				});
				// The page must be attached to the pager's container before it is returned.
				container.addView(image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		module.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Common.dip2px(activity, 160)));
		TextView choice = new TextView(activity);
		choice.setText("精选 · 更多 >");
		choice.setTextColor(Color.parseColor("#E53935"));
		int pad = Common.dip2px(activity, 8);
		choice.setPadding(pad, pad, pad, pad);
		choice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				choiceListener.choiceClickListener();
			}
		});
		module.addView(choice);
	}
}
