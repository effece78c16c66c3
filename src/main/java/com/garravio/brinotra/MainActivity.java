/*
 * Hosts the home screen with its bottom tabs. onCreate may switch the current mall from a push
 * bundle, fetches the mall config, starts beacon scanning and registers a receiver for beacon
 * messages. It then builds the tabs from the Tab.json asset entry for the current mall, falling
 * back to the default mall id from resources, and shows the first tab. tabs and tabButtons are
 * filled together, so one index addresses both, and current holds the index on screen. Push
 * bundles and beacon broadcasts both end in openBundle, which opens a web page or shows an alert
 * dialog.
 */
package com.garravio.brinotra;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.beacons.Beacons;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.data.ParkData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.home.HomeFragment;
import com.garravio.brinotra.mall.MallListActivityV2;
import com.garravio.brinotra.map.MapFragmentV2;
import com.garravio.brinotra.message.MessageFragment;
import com.garravio.brinotra.message.MessageFragmentV2;
import com.garravio.brinotra.preferential.PreferentialMainFragmentV5;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.user.UserFragmentV5;
import com.garravio.brinotra.user.UserFragmentV6;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.webview.ServiceWebViewFragment;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.android.volley.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页：底部的 tab 来自 assets/Tab.json 中当前商场的配置（{mid, d:[{t, n 名称}]}），t 决定 tab 的页面
 */
public class MainActivity extends BaseActivity implements HomeFragment.IStartItem {

	// 底部 tab 超过 4 个
	public static boolean isTabMore = false;

	/**
	 * Index i here matches index i in tabButtons. Only config entries whose t maps to a fragment
	 * are added, so an index can differ from the entry's position in Tab.json.
	 */
	private final List<Fragment> tabs = new ArrayList<Fragment>();
	private final List<TextView> tabButtons = new ArrayList<TextView>();
	/**
	 * Stays -1 until the first showTab, which means there is no previous tab to hide.
	 */
	private int current = -1;
	/**
	 * Set only when some entry has t=1 and null otherwise; favoriteFragmentReload and refreshHome
	 * both check for that null.
	 */
	private HomeFragment homeFragment;
	private StartActivityUtil startActivityUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		startActivityUtil = new StartActivityUtil(this);
		Bundle bundle = getIntent().getExtras();
		// A push that carries a non-empty mid switches the mall before the config request and the
		// tab build that follow.
		if (bundle != null && bundle.getBoolean("isPush") && !TextUtils.isEmpty(bundle.getString("mid"))) {
			MallData.setMid(this, bundle.getString("mid"));
		}
		requestMallConfig();
		Beacons.getInstance(getApplicationContext()).runBeacons();
		new Receiver().registerBoradcastReceiver(this, beaconsReceiver, Receiver.ACTION_BEACONS);
		// initTabs must run before showTab(0). With no usable entries the list is empty, and
		// showTab(0) returns without doing anything.
		initTabs();
		showTab(0);
		if (bundle != null) {
			openBundle(bundle);
		}
	}

	/**
	 * 应用在前台时收到的 beacon 推送消息
	 */
	private final BroadcastReceiver beaconsReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wraps the broadcast's data extra in the same form as a beacon bundle, so openBundle
			// handles both paths the same way.
			Bundle bundle = new Bundle();
			bundle.putBoolean("isBeacons", true);
			bundle.putString("data", intent.getStringExtra("data"));
			openBundle(bundle);
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		new Receiver().unRegisterBoradcastReceiver(this, beaconsReceiver);
	}

	/**
	 * 当前商场的功能配置，保存到 MallConfigDB；其中的停车设置（park）保存到 ParkData
	 */
	private void requestMallConfig() {
		// Posts with an empty parameter map and no error listener, so a failed request changes
		// nothing. The config is stored only when CheckCallback returns 1.
		WebAPI.getInstance(this).requestPost(Constant.GET_MALL_CONFIG, new HashMap<String, String>(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject json = new JSONObject(response);
							if (CheckCallback.checkHttpResult(MainActivity.this, json) == 1) {
								new MallConfigDB(MainActivity.this).insertMallConfig(json.getJSONObject("d"));
								// optJSONObject gives null when d has no park object, and that
								// value is passed to ParkData unchanged.
								ParkData.setParkSettings(MainActivity.this, json.getJSONObject("d").optJSONObject("park"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, null);
	}

	private void initTabs() {
		// Falls back to the default mall id from resources when the current mall has no entry. If
		// neither mall has one, config stays null and no tabs are built.
		JSONArray config = tabConfig(Common.getMid(this));
		if (config == null) {
			config = tabConfig(getString(R.string.mid));
		}
		// The count is taken before unknown t values are skipped. For example, 5 entries with one
		// unknown t give 4 tabs, but isTabMore is still true.
		isTabMore = config != null && config.length() > 4;
		LinearLayout bar = (LinearLayout) findViewById(R.id.main_tabs);
		for (int i = 0; config != null && i < config.length(); i++) {
			Fragment fragment = tabFragment(config.optJSONObject(i).optInt("t"));
			if (fragment == null) {
				continue;
			}
			// Captured before the add, so it equals the new fragment's position in both lists.
			// Skipped entries leave no gap.
			final int index = tabs.size();
			tabs.add(fragment);
			TextView button = (TextView) getLayoutInflater().inflate(R.layout.main_tab, bar, false);
			button.setText(config.optJSONObject(i).optString("n"));
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showTab(index);
				}
			});
			bar.addView(button);
			tabButtons.add(button);
		}
	}

	/**
	 * Tab.json 中商场 mid 的 tab，没有时为 null
	 */
	private JSONArray tabConfig(String mid) {
		try {
			// The asset is read and parsed again on every call, and the first entry whose mid
			// matches wins. A parse error returns null.
			JSONArray malls = new JSONArray(FileUtil.readAssets(this, "Tab.json"));
			for (int i = 0; i < malls.length(); i++) {
				if (malls.getJSONObject(i).optString("mid").equals(mid)) {
					return malls.getJSONObject(i).optJSONArray("d");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * t 对应的页面：1 首页，2 地图，3 优惠，4 消息中心，5 我的，6 我的（会员卡），8 服务，9 消息中心（旧）
	 */
	private Fragment tabFragment(int t) {
		// 7 and any other unlisted value fall to default and return null, so initTabs skips that
		// entry.
		switch (t) {
		case 1:
			// Every call builds a new HomeFragment and overwrites the field. With two t=1 entries,
			// the field points at the later one.
			homeFragment = new HomeFragment(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this, MallListActivityV2.class);
					intent.putExtra("city", MallData.getCity(MainActivity.this));
					startActivity(intent);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivityForResult(new Intent(MainActivity.this, CaptureActivity.class), CaptureActivity.RESULT_QR);
				}
			});
			return homeFragment;
		case 2:
			MapFragmentV2 map = new MapFragmentV2();
			Bundle args = new Bundle();
			// The map fragment receives the current mall id in its arguments when the tabs are
			// built.
			args.putString("mid", Common.getMid(this));
			map.setArguments(args);
			return map;
		case 3:
			return new PreferentialMainFragmentV5(false, this);
		case 4:
			return new MessageFragmentV2(false);
		case 5:
			return new UserFragmentV5();
		case 6:
			return new UserFragmentV6();
		case 8:
			return new ServiceWebViewFragment();
		case 9:
			return new MessageFragment(false);
		default:
			return null;
		}
	}

	public void showTab(int index) {
		// Returns when the index is already on screen or lies past the end of tabs.
		if (index == current || index >= tabs.size()) {
			return;
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Only the previous tab is hidden. Fragments stay added, so switching back shows the same
		// instance again.
		if (current >= 0) {
			transaction.hide(tabs.get(current));
			tabButtons.get(current).setSelected(false);
		}
		Fragment fragment = tabs.get(index);
		// A fragment is added the first time it is displayed and only shown after that, so a tab's
		// fragment joins the manager on its first display.
		if (fragment.isAdded()) {
			transaction.show(fragment);
		} else {
			transaction.add(R.id.main_content, fragment);
		}
		// commitNow applies the change at once, before the button state and current are updated.
		transaction.commitNow();
		tabButtons.get(index).setSelected(true);
		current = index;
	}

	/**
	 * 推送（isPush：url 打开网页）或 beacon 消息（isBeacons：显示 data 中的消息）
	 */
	private void openBundle(Bundle bundle) {
		// isPush is tested first. A push with an empty url falls through to the isBeacons test.
		if (bundle.getBoolean("isPush") && !TextUtils.isEmpty(bundle.getString("url"))) {
			Intent intent = new Intent(this, NewWebViewActivity.class);
			intent.putExtra("url", bundle.getString("url"));
			intent.putExtra("preActivity", getLocalClassName());
			startActivity(intent);
		} else if (bundle.getBoolean("isBeacons")) {
			try {
				// A malformed data string lands in the catch and no dialog appears. A missing
				// title or content shows as empty text.
				JSONObject data = new JSONObject(bundle.getString("data"));
				new LoadingDialog().alertDialog(this, data.optString("title"), data.optString("content"), "确定");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void startItem(JSONObject jsonObject) {
		startActivityUtil.startActivity(jsonObject, null);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The capture screen has to answer with RESULT_QR as its result code and put the scanned
		// text in str.
		if (requestCode == CaptureActivity.RESULT_QR && resultCode == CaptureActivity.RESULT_QR && data != null) {
			new MultiQRUtil(this).checkQR(data.getStringExtra("str"), null, null);
		}
	}

	@Override
	public void onBackPressed() {
		// When the current tab is a ServiceWebViewFragment that can go back, back steps within its
		// page. Otherwise the activity's usual back handling runs.
		Fragment fragment = current >= 0 ? tabs.get(current) : null;
		if (fragment instanceof ServiceWebViewFragment && ((ServiceWebViewFragment) fragment).canGoBack()) {
			((ServiceWebViewFragment) fragment).goBack();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * 取用户信息；没有登录 token 时不请求
	 */
	public void getMyState() {
		if (TextUtils.isEmpty(UserData.getUserToken(this))) {
			return;
		}
		WebAPI.getInstance(this).getUserInfo();
	}

	/**
	 * 刷新首页的H5（用户的收藏等）；没有登录 token 时不刷新
	 */
	public void favoriteFragmentReload() {
		// Also returns when no t=1 tab was configured.
		if (TextUtils.isEmpty(UserData.getUserToken(this)) || homeFragment == null) {
			return;
		}
		homeFragment.reload();
	}

	/**
	 * 重建首页
	 */
	public void refreshHome() {
		// The isAdded check skips a home fragment that was built but has not been displayed yet.
		if (homeFragment != null && homeFragment.isAdded()) {
			homeFragment.initScroll(false);
		}
	}
}
