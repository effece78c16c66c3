/*
 * A ticket list row that inflates user_ticket_list into this layout. Each setter writes one value
 * straight into its child view, found by id on every call, and nothing is stored.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 券列表的一行：商户 logo、商户、券名、类型、有效期
 */
public class UserTicketList extends LinearLayout {

	public UserTicketList(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Attaching to this view lets the setters find the inflated views by id.
		LayoutInflater.from(context).inflate(R.layout.user_ticket_list, this, true);
	}

	public void setShopName(String name) {
		((TextView) findViewById(R.id.user_ticket_shop_name)).setText(name);
	}

	public void setTicketName(String name) {
		((TextView) findViewById(R.id.user_ticket_name)).setText(name);
	}

	public void setTicketTypeName(String type) {
		((TextView) findViewById(R.id.user_ticket_type)).setText(type);
	}

	public void setTicketTime(String time) {
		((TextView) findViewById(R.id.user_ticket_time)).setText(time);
	}

	public void setShopLogo(Bitmap logo) {
		((ImageView) findViewById(R.id.user_ticket_logo)).setImageBitmap(logo);
	}
}
