/*
 * A plain Switch under its own name, usable from layouts through the two-argument constructor.
 */
package com.garravio.brinotra.widget.switchbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * 开关
 */
public class SwitchButton extends Switch {

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
