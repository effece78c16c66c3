/*
 * Builds the home page's vertical container and fills it with modules, each fed by its own POST
 * request. Each init method first appends an empty slot and then requests its data, so slots keep
 * the order of the calls whatever order the answers arrive in. Only answers whose m field is 1
 * reach a module; anything else leaves the slot empty. initScrollView must run first, since the
 * other init methods add to the container it creates.
 */
package com.garravio.brinotra.widget.home;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页模块：从服务器取当前商场的模块配置（[{t 类型, s 模板}]），按配置加上各模块，每个模块再取自己的数据
 */
public class HomeModule {

	public interface AppItemLocationLintener {
		void appItemLocation(JSONArray groundList);
	}

	private interface ILoaded {
		void loaded(JSONObject json);
	}

	private final Activity mActivity;
	private LinearLayout container;
	private TemplateFour templateFour;
	/**
	 * Visibility kept for the H5 template, so a value set before initTemplateFour is applied when
	 * it is built.
	 */
	private int templateFourVisibility = View.VISIBLE;

	public HomeModule(Activity activity) {
		mActivity = activity;
	}

	/**
	 * 模块的容器；配置到达后交给 listener
	 */
	public View initScrollView(final AppItemLocationLintener listener) {
		container = new LinearLayout(mActivity);
		container.setOrientation(LinearLayout.VERTICAL);
		// Drops any template from an earlier container, so visibility and reload calls don't reach
		// a web view that is no longer shown.
		templateFour = null;
		// The config answer's d array goes to the listener; this method adds no module itself.
		load(Constant.GET_HOME_CONFIG, null, new ILoaded() {
			@Override
			public void loaded(JSONObject json) {
				listener.appItemLocation(json.optJSONArray("d"));
			}
		});
		return container;
	}

	public void initPromotions(final HomeWidgetUtil.IClickListener clickListener,
			final PromotionsWidget.IChoiceClickListener choiceListener,
			final PromotionsWidget.ITouchClickListener touchListener,
			final PromotionsUtil.IDataLoadCompletedLinstener loadListener) {
		final LinearLayout module = module();
		load(Constant.GET_HOME_PROMOTIONS, null, new ILoaded() {
			@Override
			public void loaded(JSONObject json) {
				PromotionsWidget.fill(mActivity, module, json.optJSONArray("d"), clickListener, choiceListener, touchListener);
				loadListener.onDataLoadCompleted(json);
			}
		});
	}

	public void initTemplateOne(HomeWidgetUtil.IClickListener clickListener,
			final TemplateOne.IDataLoadCompletedLinstener loadListener) {
		// Template "1" lays out four items per row with 44 dp images; template "2" below uses two
		// per row with 96 dp.
		initTemplate("1", 4, 44, clickListener, new Runnable() {
			@Override
			public void run() {
				loadListener.onDataLoadCompleted();
			}
		});
	}

	public void initTemplateTwo(HomeWidgetUtil.IClickListener clickListener,
			final TemplateTwo.IDataLoadCompletedLinstener loadListener) {
		initTemplate("2", 2, 96, clickListener, new Runnable() {
			@Override
			public void run() {
				loadListener.onDataLoadCompleted();
			}
		});
	}

	/**
	 * 模板 s 的条目，每行 columns 个
	 */
	private void initTemplate(String s, final int columns, final int imageDp,
			final HomeWidgetUtil.IClickListener clickListener, final Runnable loaded) {
		final LinearLayout module = module();
		load(Constant.GET_HOME_TEMPLATE, s, new ILoaded() {
			@Override
			public void loaded(JSONObject json) {
				HomeWidgetUtil.grid(mActivity, module, json.optJSONArray("d"), columns, imageDp, clickListener);
				loaded.run();
			}
		});
	}

	/**
	 * 团购优惠：标题与一行一个的条目
	 */
	public void initGrouponAndSale(final HomeWidgetUtil.IClickListener clickListener) {
		final LinearLayout module = module();
		load(Constant.GET_GROUPON_AND_SALE, null, new ILoaded() {
			@Override
			public void loaded(JSONObject json) {
				TextView title = new TextView(mActivity);
				title.setText("团购优惠");
				title.setTextColor(Color.parseColor("#E53935"));
				title.setPadding(Common.dip2px(mActivity, 8), Common.dip2px(mActivity, 8), 0, 0);
				module.addView(title);
				JSONArray items = json.optJSONArray("d");
				// Each item becomes a horizontal row with a 64 dp image, below the red title.
				for (int i = 0; i < items.length(); i++) {
					module.addView(HomeWidgetUtil.itemView(mActivity, items.optJSONObject(i), 64,
							LinearLayout.HORIZONTAL, clickListener));
				}
			}
		});
	}

	/**
	 * H5模板
	 */
	public void initTemplateFour(String url, boolean inScrollView, HomeWidgetUtil.IClickListener clickListener,
			TemplateFour.IDataLoadCompletedLinstener loadListener, TemplateFour.ITitleChangedLinstener titleListener) {
		// Appended directly to the container, not through module(), so it sits after every slot
		// created before this call.
		templateFour = new TemplateFour(mActivity, url, clickListener, loadListener, titleListener);
		templateFour.getView().setVisibility(templateFourVisibility);
		container.addView(templateFour.getView());
	}

	/**
	 * H5模板的显示；模板还没有建好时，建好后使用
	 */
	public void templateFourVisibility(int visibility) {
		templateFourVisibility = visibility;
		if (templateFour != null) {
			templateFour.getView().setVisibility(visibility);
		}
	}

	public void templateFourReload() {
		if (templateFour != null) {
			templateFour.reload();
		}
	}

	/**
	 * Each slot is vertical and appended at once, so the container's order is the order of the
	 * init calls.
	 */
	private LinearLayout module() {
		LinearLayout module = new LinearLayout(mActivity);
		module.setOrientation(LinearLayout.VERTICAL);
		container.addView(module);
		return module;
	}

	/**
	 * 请求 url（s: 模板号），m 为 1 时交给 loaded
	 */
	private void load(String url, String s, final ILoaded loaded) {
		// s is the only parameter and is sent only when given; the config, promotions and groupon
		// requests send an empty map.
		Map<String, String> params = new HashMap<String, String>();
		if (s != null) {
			params.put("s", s);
		}
		WebAPI.getInstance(mActivity).requestPost(url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject json = new JSONObject(response);
					// optInt gives 0 when m is missing, so such answers are dropped silently, as
					// are unparsable ones below.
					if (json.optInt("m") == 1) {
						loaded.loaded(json);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures are only logged; the module's slot stays empty.
				Common.println("home module: " + error.getMessage());
			}
		});
	}
}
