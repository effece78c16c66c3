/*
 * Lays out one clickable text row per payment type and rebuilds all rows on each initView call; a
 * null array leaves the list empty.
 */
package com.garravio.brinotra.pay;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

import org.json.JSONArray;

/**
 * 支付方式（服务器的 [{pt, n}]），点击一种选中它并回调它的 pt
 */
public class PayWayListView extends LinearLayout {

	public interface PaymentTypeListener {
		void onPaymentTypeListener(int paymentType);
	}

	public PayWayListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void initView(JSONArray payTypes, final PaymentTypeListener listener) {
		removeAllViews();
		for (int i = 0; payTypes != null && i < payTypes.length(); i++) {
			// pt is read once for each row and captured, so each listener reports its own row's
			// type; a missing pt reads as 0.
			final int pt = payTypes.optJSONObject(i).optInt("pt");
			TextView row = new TextView(getContext());
			row.setText(payTypes.optJSONObject(i).optString("n"));
			row.setPadding(32, 28, 32, 28);
			row.setTextColor(getResources().getColorStateList(R.color.selectable_text));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks only the tapped row as selected and clears the rest, then reports that
					// row's pt.
					for (int j = 0; j < getChildCount(); j++) {
						getChildAt(j).setSelected(getChildAt(j) == v);
					}
					listener.onPaymentTypeListener(pt);
				}
			});
			addView(row);
		}
	}
}
