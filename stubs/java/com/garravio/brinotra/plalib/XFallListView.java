/*
 * Stand-in for the waterfall list library's XFallListView, outside code that cannot be had: a plain
 * two-column list instead of columns of uneven heights. Each row holds two cells of the adapter side
 * by side and is as tall as the taller one, so no cell covers another; a tap on a cell is the list's
 * item click at that cell's position.
 */
package com.garravio.brinotra.plalib;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class XFallListView extends ListView {

	public XFallListView(Context context) {
		super(context);
	}

	@Override
	public void setAdapter(final ListAdapter cells) {
		final BaseAdapter rows = new BaseAdapter() {
			@Override
			public int getCount() {
				return (cells.getCount() + 1) / 2;
			}

			@Override
			public Object getItem(int row) {
				return row;
			}

			@Override
			public long getItemId(int row) {
				return row;
			}

			@Override
			public View getView(int row, View convertView, ViewGroup parent) {
				LinearLayout line = new LinearLayout(getContext());
				for (int i = row * 2; i < row * 2 + 2; i++) {
					View cell = new View(getContext());
					if (i < cells.getCount()) {
						final int position = i;
						cell = cells.getView(position, null, line);
						cell.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								performItemClick(v, position, cells.getItemId(position));
							}
						});
					}
					line.addView(cell, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				}
				return line;
			}
		};
		cells.registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				rows.notifyDataSetChanged();
			}

			@Override
			public void onInvalidated() {
				rows.notifyDataSetInvalidated();
			}
		});
		super.setAdapter(rows);
	}
}
