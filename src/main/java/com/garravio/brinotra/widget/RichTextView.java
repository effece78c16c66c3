/*
 * Builds one text from several strings, each in its own colour, at a size read from a dimension
 * resource.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 几段不同颜色的文字
 */
public class RichTextView extends TextView {

	public RichTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * parts[i] 用颜色 colorRes[i]，字号为 sizeRes
	 */
	public void setText(int sizeRes, String[] parts, int[] colorRes) {
		SpannableStringBuilder text = new SpannableStringBuilder();
		// parts and colorRes are paired by index, so colorRes needs at least parts.length entries.
		for (int i = 0; i < parts.length; i++) {
			int start = text.length();
			text.append(parts[i]);
			// Each span covers only the part just appended. For parts "A" and "BC", the spans are
			// [0,1) and [1,3).
			text.setSpan(new ForegroundColorSpan(getResources().getColor(colorRes[i])), start, text.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		// getDimension returns pixels, hence COMPLEX_UNIT_PX.
		setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizeRes));
		setText(text);
	}
}
