/*
 * A map title bar with a back button, a floor label, a search field and a clear button. It
 * inflates map_header and caches the floor text and search field, and looks up the other views by
 * id on each call. It exposes the EditText itself so callers can read or watch the query.
 */
package com.garravio.brinotra.widget.header;

import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;

/**
 * 地图标题栏：返回（map_back）、楼层（map_floor_layout）、搜索框（map_search_edit）、清除（map_search_delete）
 */
public class MapHeader extends FrameLayout {

	private final TextView floorText;
	private final EditText editText;

	public MapHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.map_header, this, true);
		floorText = (TextView) findViewById(R.id.map_floor_text);
		// Cached because several methods use the search field.
		editText = (EditText) findViewById(R.id.map_search_edit);
	}

	public void setFloorText(String text) {
		floorText.setText(text);
	}

	public void setFloorVisibility(int visibility) {
		findViewById(R.id.map_floor_layout).setVisibility(visibility);
	}

	public void setBackVisibility(int visibility) {
		findViewById(R.id.map_back).setVisibility(visibility);
	}

	public void setSearchHintText(String text) {
		editText.setHint(text);
	}

	/**
	 * Returns the live view, so changes made through it show in the header.
	 */
	public EditText getEditText() {
		return editText;
	}

	public void setSearchText(String text) {
		editText.setText(text);
	}

	public void deleteSearchText() {
		// setText fires the watchers registered through addEditTextChangedListener, just as typing
		// would.
		editText.setText("");
	}

	public void addEditTextChangedListener(TextWatcher watcher) {
		// Adds a watcher rather than replacing one, so each call stacks another.
		editText.addTextChangedListener(watcher);
	}

	public void setFloorClickListener(View.OnClickListener listener) {
		findViewById(R.id.map_floor_layout).setOnClickListener(listener);
	}

	public void setBackClickListener(View.OnClickListener listener) {
		findViewById(R.id.map_back).setOnClickListener(listener);
	}

	public void setEditTextClickListener(View.OnClickListener listener) {
		// Sets the click listener on the search field itself.
		editText.setOnClickListener(listener);
	}

	public void setSearchDeleteClickListener(View.OnClickListener listener) {
		findViewById(R.id.map_search_delete).setOnClickListener(listener);
	}
}
