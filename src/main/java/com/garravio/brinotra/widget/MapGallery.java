/*
 * A Gallery subclass with only the layout constructor, adding no behaviour of its own.
 */
package com.garravio.brinotra.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * 地图底部左右滑动的商铺卡片
 */
@SuppressWarnings("deprecation")
public class MapGallery extends Gallery {

	public MapGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
