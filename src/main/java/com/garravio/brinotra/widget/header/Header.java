/*
 * A page title bar with a left area, a centre title, a right button area and a count badge. The
 * constructor inflates the header layout and caches these views in fields, and the setters change
 * their text, icons, colours, listeners, enabled state and visibility. setRightImg and
 * setRightText both make the right area visible. The left text becomes visible once it is set.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 页面标题栏：左边（new_back：图标与文字），中间标题，右边按钮（new_share）
 */
public class Header extends FrameLayout {

	private final View left;
	private final ImageView leftImg;
	private final TextView leftText;
	private final TextView title;
	private final View right;
	private final ImageView rightImg;
	private final TextView rightText;
	/**
	 * The count badge, shown only for positive counts by setRightHeaderText.
	 */
	private final TextView badge;

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.header, this, true);
		left = findViewById(R.id.new_back);
		leftImg = (ImageView) findViewById(R.id.left_img);
		leftText = (TextView) findViewById(R.id.left_text);
		title = (TextView) findViewById(R.id.text);
		right = findViewById(R.id.new_share);
		rightImg = (ImageView) findViewById(R.id.right_img);
		rightText = (TextView) findViewById(R.id.right_text);
		badge = (TextView) findViewById(R.id.line);
	}

	public void setHeaderText(String text) {
		title.setText(text);
	}

	/**
	 * 标题与它右边的图标
	 */
	public void setHeaderText(Context context, String text, int colorRes, int drawableRes) {
		title.setText(text);
		title.setTextColor(context.getResources().getColor(colorRes));
		// Puts the drawable to the right of the title and clears the other sides. A drawableRes of
		// 0 means none.
		title.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
	}

	public void setHeaderTextClickListener(View.OnClickListener listener) {
		title.setOnClickListener(listener);
	}

	public void setHeaderBackground(int drawableRes) {
		// header_bar is looked up on each call because no field caches it.
		findViewById(R.id.header_bar).setBackgroundResource(drawableRes);
	}

	public void setLeftClickListener(View.OnClickListener listener) {
		left.setOnClickListener(listener);
	}

	public void setRightClickListener(View.OnClickListener listener) {
		right.setOnClickListener(listener);
	}

	public void setLeftVisibility(int visibility) {
		left.setVisibility(visibility);
	}

	public void setRightVisibility(int visibility) {
		right.setVisibility(visibility);
	}

	public void setLeftEnabled(boolean enabled) {
		left.setEnabled(enabled);
	}

	public void setLeftImg(int drawableRes, int width, int height) {
		leftImg.setImageResource(drawableRes);
		// Replaces the image's layout params completely, so margins or weight from the layout are
		// lost. Width and height are pixels or the LayoutParams constants.
		leftImg.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	public void setLeftImg(Bitmap bitmap, int width, int height) {
		leftImg.setImageBitmap(bitmap);
		leftImg.setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	public void setRightImg(int drawableRes) {
		// Leaves rightImg's own visibility unchanged, so an image hidden earlier by setRightText
		// stays hidden.
		right.setVisibility(View.VISIBLE);
		rightImg.setImageResource(drawableRes);
	}

	/**
	 * 右边的文字按钮
	 */
	public void setRightText(String text) {
		right.setVisibility(View.VISIBLE);
		// Hides the image so the right area shows text only.
		rightImg.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(text);
	}

	/**
	 * 标题旁的图标，position：0 左，1 上，2 右，3 下
	 */
	public void setHeaderTextCompoundDrawables(Context context, int drawableRes, int position) {
		// The other three sides stay 0 and are cleared. Position 2 puts the icon right of the
		// title, and a position outside 0 to 3 throws ArrayIndexOutOfBoundsException.
		int[] drawables = new int[4];
		drawables[position] = drawableRes;
		title.setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
	}

	public void setRightTextSize(int unit, float size) {
		rightText.setTextSize(unit, size);
	}

	public void setRightTextColor(int color) {
		rightText.setTextColor(color);
	}

	public void setRightEnabled(boolean enabled) {
		right.setEnabled(enabled);
	}

	/**
	 * 右边的数字角标（如未读数），0 时不显示
	 */
	public void setRightHeaderText(int count) {
		// The number is written even for 0 or negative counts, but then the badge is hidden.
		badge.setText(String.valueOf(count));
		badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 左边的文字（商场名称）
	 */
	public void setLeftText2(Context context, String text) {
		// The left text starts hidden or empty until this call shows it.
		leftText.setVisibility(View.VISIBLE);
		leftText.setText(text);
	}

	/**
	 * 左边的文字与它右边的图标
	 */
	public void setLeftText2(Context context, String text, int drawableRes) {
		// Sets the text through the two-argument form, then adds the drawable to the right of it.
		setLeftText2(context, text);
		leftText.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
	}

	/**
	 * Applies text, drawable and then colour by chaining the simpler overloads.
	 */
	public void setLeftText2(Context context, String text, int colorRes, int drawableRes) {
		setLeftText2(context, text, drawableRes);
		setLeftText2Color(context, colorRes);
	}

	public void setLeftText2Color(Context context, int colorRes) {
		// The colour resource is resolved through the given context.
		leftText.setTextColor(context.getResources().getColor(colorRes));
	}
}
