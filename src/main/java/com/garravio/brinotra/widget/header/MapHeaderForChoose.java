/*
 * A title bar for choosing a point on the map. It inflates map_header_choose and offers setters
 * for the floor label text and for the floor and back click listeners, finding each view by id on
 * every call.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 地图选点的标题栏：返回（map_choose_back）、楼层（map_choose_floor）
 */
public class MapHeaderForChoose extends FrameLayout {

	public MapHeaderForChoose(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.map_header_choose, this, true);
	}

	public void setFloorText(String text) {
		((TextView) findViewById(R.id.map_choose_floor)).setText(text);
	}

	public void setFloorClickListener(View.OnClickListener listener) {
		// The floor label is also the click target, the same view that setFloorText writes.
		findViewById(R.id.map_choose_floor).setOnClickListener(listener);
	}

	public void setBackClickListener(View.OnClickListener listener) {
		findViewById(R.id.map_choose_back).setOnClickListener(listener);
	}
}
