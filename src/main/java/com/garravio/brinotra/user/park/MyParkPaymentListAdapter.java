/*
 * Turns each payment record JSONObject into a list row showing the place, the fee, the parking
 * duration, the payment time and a status icon. It reads the same list instance the activity
 * passed in, so rows show whatever that list holds when getView runs. Row views are reused through
 * a ViewHolder stored in each row's tag.
 */
package com.garravio.brinotra.user.park;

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
import com.garravio.brinotra.widget.RichTextView;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * 缴费列表adapter
 * 
 */
public class MyParkPaymentListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<JSONObject> list;
	private LayoutInflater mInflater;

	public MyParkPaymentListAdapter(Context context, ArrayList<JSONObject> list) {
		this.context = context;
		this.list = list;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids equal positions, so the id passed to item clicks carries no record identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder mHolder = null;
		// Only a fresh row inflates the layout and looks up its children; a recycled row takes
		// them from its tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			mHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_parking_payment_item,
					null);
			mHolder.parkName = (TextView) convertView
					.findViewById(R.id.park_name);
			mHolder.parkTimeLength = (TextView) convertView
					.findViewById(R.id.park_time_length);
			mHolder.parkTime = (TextView) convertView
					.findViewById(R.id.park_time);
			mHolder.img = (ImageView) convertView.findViewById(R.id.img);
			mHolder.richPrice = (RichTextView) convertView
					.findViewById(R.id.park_rich_price);
			convertView.setTag(mHolder);
		} else {
			mHolder = (ViewHolder) convertView.getTag();
		}
		JSONObject jsonObject = list.get(position);
		mHolder.parkName.setText(jsonObject.optString("bn")
				+ jsonObject.optString("pn"));// 停车地点和停车场
		// The fee is drawn at size_12 in three colored segments: the label and unit in the default
		// text color and the pr amount in red.
		mHolder.richPrice.setText(R.dimen.size_12, new String[] { "费用:",
				jsonObject.optString("pr"), " 元" }, new int[] {
				R.color.text_333333, R.color.red_text, R.color.text_333333 });// 费用
		// pt is a minute count, formatted for display by Common.minuteToHour.
		mHolder.parkTimeLength.setText("停车时长:"
				+ Common.minuteToHour(jsonObject.optInt("pt")));// 停车时长

		// Visibility is set in both branches because a recycled row may still carry the previous
		// record's state; a record with no payt hides the payment-time line.
		if (TextUtils.isEmpty(jsonObject.optString("payt"))) {
			mHolder.parkTime.setVisibility(View.GONE);// 支付时间
		} else {
			mHolder.parkTime.setVisibility(View.VISIBLE);// 支付时间
			mHolder.parkTime.setText("支付时间:"
					+ Common.formatDateTime(jsonObject.optString("payt"),
							"yyyy.MM.dd HH:mm"));// 支付时间
		}
		// pay == 1 is checked before st == 2, so a record with pay 1 and st 2 shows ic_payment; a
		// record matching neither condition hides the icon.
		if(jsonObject.optInt("pay")==1){
			mHolder.img.setImageResource(R.drawable.ic_payment);
			mHolder.img.setVisibility(View.VISIBLE);
		}else if (jsonObject.optInt("st") == 2) {
			mHolder.img.setImageResource(R.drawable.ic_have_payment);
			mHolder.img.setVisibility(View.VISIBLE);
		} else {
			mHolder.img.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView img;
		TextView parkName;
		TextView parkTimeLength;
		TextView parkTime;
		RichTextView richPrice;
	}

}
