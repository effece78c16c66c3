/*
 * Shows a mall map fragment and, every 30 seconds, refreshes the user's indoor position and the
 * positions of up to six companions on it. A background thread posts a message to a main-thread
 * Handler. That handler starts a one-shot location request and a POST for peer coordinates. Both
 * callbacks write into a static seven-slot point array: the location result goes into slot 0,
 * while a peer response clears every slot, fills them from index 0 and hands the array, icon ids
 * and last floor id to the fragment. The loop ends when onDestroy clears the running flag.
 */
package com.garravio.brinotra.map;

import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvotro.lib.bean.location.MapLocation;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapPeerActivity extends BaseFragmentActivity{

	/**
	 * Message code sent by the polling thread and matched in handleMessage.
	 */
	private static final int MSG_PEER_REQUEST = 1234;
	/**
	 * Pause between polls in milliseconds, so 30000 means one request pair every 30 seconds.
	 */
	private static final int DELAY_TIME = 30000;

	private MapPeerFragment mFragment = null;
	private FragmentTransaction ft = null;

	private Handler mHandle = null;
	private Thread mThread = null;
	private volatile boolean isRunning = false;
	/**
	 * Static, so both arrays belong to the class and are reallocated on each onCreate.
	 */
	private static PointF truePoints[] = null;// 真实点坐标
	private static int iconIds[] = null;
	/**
	 * Floor id of the last valid indoor fix, or an empty string after a failed fix; it is passed
	 * along when peers are drawn.
	 */
	private String fid = "0";
	private String mid = "0";// 商场id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mid = Common.getMid(MapPeerActivity.this);
		
		// Only indices 0 to 5 get icons below, matching the cap of six peers read in getPeerData.
		iconIds = new int[7];
		truePoints = new PointF[7];

		setContentView(R.layout.map_layout);

		mFragment = new MapPeerFragment(mid, true);
		FragmentManager fm = getSupportFragmentManager();
		ft = fm.beginTransaction();
		ft.replace(R.id.map_frame, mFragment, "map_fragment");
		ft.commitAllowingStateLoss();

		iconIds[0] = R.drawable.ic_peer_blue;
		iconIds[1] = R.drawable.ic_peer_red;
		iconIds[2] = R.drawable.ic_peer_purple;
		iconIds[3] = R.drawable.ic_peer_grey;
		iconIds[4] = R.drawable.ic_peer_green;
		iconIds[5] = R.drawable.ic_peer_orange;

		// Created without a Looper argument inside onCreate, so it is bound to the main thread,
		// which makes the fragment and Toast calls in the callbacks run on the UI thread.
		mHandle = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_PEER_REQUEST:
					// 获取当前位置
					getLocation();
					// 获取同行人数据
					getPeerData();
					break;

				}

				super.handleMessage(msg);
			}
		};

		startThread();

	}

	private void startThread() {
		mThread = new Thread() {

			@Override
			public void run() {
				// The first request is sent immediately and then the thread sleeps. After the flag
				// is cleared, the loop can stay asleep for up to 30 seconds before it exits. An
				// interrupt is only logged and the loop goes on.
				while (isRunning) {
					Message msg = Message.obtain();
					msg.what = MSG_PEER_REQUEST;
					mHandle.sendMessage(msg);

					try {
						Thread.sleep(DELAY_TIME);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				super.run();
			}
		};

		// Set before start so the loop's first check sees true.
		isRunning = true;
		mThread.start();
	}

	private void drawPeer(PointF pt[], int iconIds[], String fid) {
		if (mFragment != null) {
			mFragment.drawPeer(pt, iconIds, fid);
		}
	}

	@Override
	protected void onDestroy() {
		isRunning = false;

		super.onDestroy();
	}

	/*-------------- 监听返回按钮 --------------*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The fragment's return value decides whether the back press is consumed; other keys
			// get the default handling.
			return mFragment.onBackDown();
		}
		return super.onKeyDown(keyCode, event);
	}

	// 定位
	private void getLocation() {
		SingleLocation.getInstance(MapPeerActivity.this).requestLocation(
				new SingleLocation.SingleLocationListener() {

					@Override
					public void onSingleLocationLocation(boolean isIndoor,
							MapLocation loc) {

						// Stopping on the first callback makes each request deliver a single fix.
						SingleLocation.getInstance(
								getApplicationContext())
								.stopLocation();

						// Results that are not indoor are ignored, leaving slot 0 and fid
						// unchanged.
						if (isIndoor) {
							PointF ptF = new PointF();
							if (loc != null && loc.isValid()) {

								ptF.x = loc.getX();
								ptF.y = loc.getY();
								truePoints[0] = ptF;
								fid = String.valueOf(loc.getFloorId());
								mFragment.drawLocation(ptF,
										R.drawable.arrow_2x, fid);

								System.out.println("mapdebug2015 - location: "
										+ truePoints[0] + " fid:" + fid);

							} else {
								// A failed fix records the origin and an empty floor id.
								ptF.x = 0;
								ptF.y = 0;
								truePoints[0] = ptF;
								fid = "";
								Common.println("定位失败");
								Toast.makeText(
										getApplicationContext(),
										"定位失败...",
										Toast.LENGTH_SHORT).show();
							}
						}

					}
				});
	}

	// 获取同行人数据
	private void getPeerData() {
		HashMap<String, String> params = new HashMap<String, String>();
		WebAPI.getInstance(getApplicationContext()).requestPost(
				Constant.SHLF_GET_PEER_LOC_LIST, params,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {

						System.out.println("mapdebug2015 - peer - result: "
								+ result);
						try {
							JSONObject json = new JSONObject(result);
							// A missing "m" reads as -1 and takes the failure branch, like any
							// value other than 1.
							if (json.optInt("m", -1) == 1) {

								JSONArray jArray = json.getJSONArray("d");
								if (jArray != null) {
									clearPeerData();
									int len = jArray.length();
									// For example, 9 entries are cut to 6 and read into slots 0 to
									// 5, which leaves slot 6 null.
									if (len > 6) {
										len = 6;
									}
									for (int i = 0; i < len; i++) {
										JSONObject jObj = jArray
												.getJSONObject(i);
										// A missing coordinate becomes -1.
										double x = jObj.optDouble("x", -1);
										double y = jObj.optDouble("y", -1);
										PointF pt = new PointF();
										pt.x = (float) x;
										pt.y = (float) y;
										truePoints[i] = pt;
									}
									drawPeer(truePoints, iconIds, fid);
								}
							} else {
								Toast.makeText(getApplicationContext(),
										"获取同行人失败...", Toast.LENGTH_SHORT)
										.show();
							}

						} catch (JSONException e) {
							// Malformed JSON or a non-object entry ends up here, with no drawing
							// and no toast.
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError err) {

						System.out.println("mapdebug2015 - peer - err: "
								+ err.getMessage());
						Toast.makeText(
								getApplicationContext(),
								"获取同行人失败...",
								Toast.LENGTH_SHORT).show();
					}
				});

	}

	// 清除同行人标注
	private void clearPeerData() {

		// Clears all seven slots, including the user's point in slot 0, before the peer points are
		// written.
		if (truePoints != null) {
			for (int i = 0; i < truePoints.length; i++) {
				truePoints[i] = null;
			}
		}
	}

}
