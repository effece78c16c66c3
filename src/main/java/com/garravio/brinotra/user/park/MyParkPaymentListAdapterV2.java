/*
 * Renders the V2 payment list rows: the place, the fee as plain text, the parking duration, an
 * optional payment time, and a status icon paired with a status label. Like the first adapter, it
 * keeps the activity's list reference and recycles rows through a ViewHolder stored in the view
 * tag. Unlike the first adapter, every record gets an icon and a label, because the final status
 * branch also sets both.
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

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 * 缴费列表adapter
 * 
 */
public class MyParkPaymentListAdapterV2 extends BaseAdapter {
    private Context context;
    private ArrayList<JSONObject> list;
    private LayoutInflater mInflater;

    public MyParkPaymentListAdapterV2(Context context, ArrayList<JSONObject> list) {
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
        // The layout is inflated and its children looked up only for a fresh row; a recycled row
        // takes them from its tag.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_parking_payment_item_v2,
                    null);
            mHolder.parkName = (TextView) convertView
                    .findViewById(R.id.park_name);
            mHolder.parkTime = (TextView) convertView
                    .findViewById(R.id.park_time);
            mHolder.parkPaymentTime = (TextView) convertView
                    .findViewById(R.id.park_payment_time);
            mHolder.img = (ImageView) convertView.findViewById(R.id.img);
            // Despite its name, richPrice is a plain TextView bound to park_price, and the fee is
            // one string; for pr 12.5 it reads 费用:12.5 元.
            mHolder.richPrice = (TextView) convertView
                    .findViewById(R.id.park_price);
            mHolder.priceText = (TextView) convertView
                    .findViewById(R.id.park_payment_text);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = list.get(position);
        mHolder.parkName.setText(jsonObject.optString("bn")
                + jsonObject.optString("pn"));// 停车地点和停车场
        mHolder.richPrice.setText("费用:" + jsonObject.optString("pr")+" 元");
        // In this layout park_time holds the duration from pt and park_payment_time holds payt,
        // unlike the first adapter, where park_time shows the payment time.
        mHolder.parkTime.setText("停车时长:"
                + Common.minuteToHour(jsonObject.optInt("pt")));// 停车时长

        // Visibility is set in both branches so a recycled row does not keep the previous record's
        // state; a missing payt hides the line.
        if (TextUtils.isEmpty(jsonObject.optString("payt"))) {
            mHolder.parkPaymentTime.setVisibility(View.GONE);// 支付时间
        } else {
            mHolder.parkPaymentTime.setVisibility(View.VISIBLE);// 支付时间
            mHolder.parkPaymentTime.setText("支付时间:"
                    + Common.formatDateTime(jsonObject.optString("payt"),
                    "yyyy.MM.dd HH:mm"));// 支付时间
        }
        // pay == 1 takes precedence over st. For example, pay 0 and st 2 shows the success icon
        // with 支付成功 (payment succeeded), while pay 0 and st 1 falls through to the failure icon
        // with 支付失败 (payment failed). Each branch sets both the icon and the label, so a recycled
        // row never keeps the previous status.
        if (jsonObject.optInt("pay") == 1) {
            mHolder.img.setImageResource(R.drawable.ic_park_payment_disposal);
            mHolder.priceText.setText("支付中");
        } else if (jsonObject.optInt("st") == 2) {
            mHolder.img.setImageResource(R.drawable.ic_park_payment_ok);
            mHolder.priceText.setText("支付成功");
        } else {
            mHolder.img.setImageResource(R.drawable.ic_park_payment_fail);
            mHolder.priceText.setText("支付失败");
        }

        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView parkName;
        TextView parkTime;
        TextView parkPaymentTime;
        TextView priceText;
        TextView richPrice;
    }

}
