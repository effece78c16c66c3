/*
 * Builds a scrolling list of floor rows from GET_MALLFLOORLIST, loaded when the view is created.
 * show keeps the listed floors in floors in the same order as the rows in list, and later lookups
 * and selection rely on that shared index. After the rows are built the listener hears
 * floorListLoadingComplete and then the default parking floor; a row click marks that row selected
 * and reports the floor.
 */
package com.garravio.brinotra.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.garravio.brinotra.R;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商场的楼层列表（GET_MALLFLOORLIST 的 {ID, Name, IsHavePark}）；onlyPark 时只列有停车场的楼层。
 * 列表读好后回调默认的停车楼层：商场的默认楼层有停车场时是它，否则是第一个停车楼层。
 */
@SuppressLint("ValidFragment")
public class FloorFragmentV2 extends Fragment {

	public interface IFloorListCallBackListener {
		void floorListLoadingComplete();

		void floorListItemClickCallBack(String areaName, int areaID, JSONObject floor);

		void dataReadyAndGetDefaultParkFloor(JSONObject defaultParkFloor);
	}

	private boolean onlyPark;
	private IFloorListCallBackListener listener;
	/**
	 * Holds only floors that got a row, so index i here matches child i of list.
	 */
	private JSONArray floors = new JSONArray();
	private LinearLayout list;

	public FloorFragmentV2() {
	}

	public FloorFragmentV2(boolean onlyPark, IFloorListCallBackListener listener) {
		this.onlyPark = onlyPark;
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView view = new ScrollView(getActivity());
		view.setBackgroundColor(getResources().getColor(R.color.page_bg));
		list = new LinearLayout(getActivity());
		list.setOrientation(LinearLayout.VERTICAL);
		view.addView(list);
		WebAPI.getInstance(getActivity()).requestPost(Constant.GET_MALLFLOORLIST, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							// Rows are built only when checkHttpResult returns 1; otherwise, or if
							// the response is not JSON, no listener method is called.
							if (CheckCallback.checkHttpResult(getActivity(), json) == 1) {
								show(json);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
		return view;
	}

	private void show(JSONObject json) {
		JSONArray all = json.optJSONArray("d");
		JSONObject firstParkFloor = null;
		JSONObject defaultParkFloor = null;
		// A missing "d" array skips the loop, so both callbacks still fire and the default floor
		// passed is null.
		for (int i = 0; all != null && i < all.length(); i++) {
			final JSONObject floor = all.optJSONObject(i);
			if (onlyPark && !floor.optBoolean("IsHavePark")) {
				continue;
			}
			floors.put(floor);
			if (floor.optBoolean("IsHavePark") && firstParkFloor == null) {
				firstParkFloor = floor;
			}
			// fid comes from the top level of the response and is compared as a string with each
			// floor's ID.
			if (floor.optBoolean("IsHavePark") && floor.optString("ID").equals(json.optString("fid"))) {
				defaultParkFloor = floor;
			}
			TextView row = new TextView(getActivity());
			row.setText(floor.optString("Name"));
			row.setPadding(Common.dip2px(getActivity(), 16), Common.dip2px(getActivity(), 12), 0, Common.dip2px(getActivity(), 12));
			row.setTextColor(getResources().getColorStateList(R.color.selectable_text));
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Selection is set before the callback, so the listener sees the clicked row
					// already selected.
					setSelectFloor(floor.optInt("ID"));
					listener.floorListItemClickCallBack(floor.optString("Name"), floor.optInt("ID"), floor);
				}
			});
			list.addView(row);
		}
		listener.floorListLoadingComplete();
		// Example: floors 1 (no parking), 2 and 3 (parking) with fid "3" give floor 3; with fid
		// "1", floor 1 lacks parking, so floor 2, the first parking floor, is passed; with no
		// parking floors null is passed.
		listener.dataReadyAndGetDefaultParkFloor(defaultParkFloor != null ? defaultParkFloor : firstParkFloor);
	}

	private JSONObject floor(int floorId) {
		for (int i = 0; i < floors.length(); i++) {
			if (floors.optJSONObject(i).optInt("ID") == floorId) {
				return floors.optJSONObject(i);
			}
		}
		return null;
	}

	public boolean isParkFloor(int floorId) {
		// Unknown ids give false here and "" in getFloorNameByFloorId, since floor returns null.
		return floor(floorId) != null && floor(floorId).optBoolean("IsHavePark");
	}

	public String getFloorNameByFloorId(int floorId) {
		return floor(floorId) == null ? "" : floor(floorId).optString("Name");
	}

	/**
	 * 选中楼层 floorId
	 */
	public void setSelectFloor(int floorId) {
		for (int i = 0; i < list.getChildCount(); i++) {
			// Selects by position: child i pairs with floors entry i, so each row whose floor has
			// that ID becomes selected and the rest are cleared.
			list.getChildAt(i).setSelected(floors.optJSONObject(i).optInt("ID") == floorId);
		}
	}

	/**
	 * 收起楼层列表
	 */
	public void closeArea() {
		((View) getView().getParent()).setVisibility(View.GONE);
	}
}
