/*
 * A ticket view that inflates ticket_details_v2 into this vertical layout. Its setters each fill
 * one child view by id. It keeps no state, and every setter looks up its view on each call, so the
 * setters work in any order after construction.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 券：商户与名称、券密码、状态印章、有效期、说明、二维码
 */
public class TicketDetailsV2 extends LinearLayout {

	public TicketDetailsV2(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// Attaching to this view makes the layout's views its children, so the findViewById calls
		// below can find them.
		LayoutInflater.from(context).inflate(R.layout.ticket_details_v2, this, true);
	}

	private TextView text(int id) {
		return (TextView) findViewById(id);
	}

	public void setShopName(String name) {
		text(R.id.ticket_shop_name).setText(name);
	}

	public void setTicketName(String name) {
		text(R.id.ticket_name).setText(name);
	}

	/**
	 * Sets only the code text. The QR image is set separately through setQRcodeImage.
	 */
	public void setQRCode(String code) {
		text(R.id.ticket_code).setText(code);
	}

	/**
	 * 印章图片；-1 或 0 时没有印章
	 */
	public void setTicketStatus(int drawableRes) {
		ImageView stamp = (ImageView) findViewById(R.id.ticket_stamp);
		// Both -1 and 0 mean no stamp. Any other value is shown as a drawable resource.
		stamp.setVisibility(drawableRes == -1 || drawableRes == 0 ? View.GONE : View.VISIBLE);
		if (stamp.getVisibility() == View.VISIBLE) {
			stamp.setImageResource(drawableRes);
		}
	}

	public void setTicketValidity(String validity) {
		text(R.id.ticket_validity).setText(validity);
	}

	public void setDescInfo(String desc) {
		text(R.id.ticket_desc).setText(desc);
	}

	public void setQRcodeImage(Bitmap bitmap) {
		((ImageView) findViewById(R.id.ticket_qr)).setImageBitmap(bitmap);
	}
}
