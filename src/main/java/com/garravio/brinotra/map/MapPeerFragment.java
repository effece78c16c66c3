/*
 * Builds a header and a map view in code, loads the building for mid, then draws the user's own
 * position and the peers on demand. Each drawing call first switches to the floor it names. The
 * draw methods use mapView, so they work only after onCreateView has run.
 */
package com.garravio.brinotra.map;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garravio.brinotra.widget.header.Header;
import com.garvotro.lib.bean.IconData;
import com.garvotro.lib.map.MapView;

/**
 * 同行人地图：商场 mid 的地图上画我的位置与同行人
 */
@SuppressLint("ValidFragment")
public class MapPeerFragment extends Fragment {

	private final String mid;
	private final boolean showBack;
	private MapView mapView;

	public MapPeerFragment(String mid, boolean showBack) {
		this.mid = mid;
		this.showBack = showBack;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout view = new LinearLayout(getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		Header header = new Header(getActivity(), null);
		header.setHeaderText("同行人");
		header.setLeftVisibility(showBack ? View.VISIBLE : View.GONE);
		header.setLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackDown();
			}
		});
		view.addView(header);
		mapView = new MapView(getActivity(), null);
		view.addView(mapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		mapView.loadBuilding(mid, "-1");
		return view;
	}

	/**
	 * 同行人 pts（null 的跳过）在楼层 fid
	 */
	public void drawPeer(PointF[] pts, int[] iconIds, String fid) {
		showFloor(fid);
		mapView.drawPeer(pts, iconIds, fid, true);
	}

	/**
	 * 我的位置
	 */
	public void drawLocation(PointF pt, int iconRes, String fid) {
		showFloor(fid);
		IconData icon = new IconData();
		// fid must be a decimal integer string here; anything else makes parseInt throw
		// NumberFormatException.
		icon.setFid(Integer.parseInt(fid));
		icon.setPoint(pt);
		mapView.drawIcon(iconRes, icon);
	}

	private void showFloor(String fid) {
		// Loads a floor only when none is shown yet or the shown floor has another id, so repeated
		// draws on one floor don't reload it.
		if (mapView.getCurFloor() == null || !mapView.getCurFloor().getId().equals(fid)) {
			mapView.loadMap(fid);
		}
	}

	/**
	 * Also used by the header's back button. It always finishes the host activity and reports the
	 * back press as handled.
	 */
	public boolean onBackDown() {
		getActivity().finish();
		return true;
	}
}
