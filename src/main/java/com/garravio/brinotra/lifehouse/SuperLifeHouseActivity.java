/*
 * Builds a home-style screen whose sections come from a configuration array that HomeModule hands
 * back after the scroll container is set up. In that array, each entry's "t" chooses a carousel, a
 * template block (one or two, picked by "s") or an embedded H5 page, and the sections are added in
 * array order. Taps in any section are rewritten by ReconstructionUtil and opened through
 * StartActivityUtil. The isHaveWebView flag, set before any section is built, decides whether the
 * carousel's load or the page reaching full progress ends the scroll view's refresh state. Both
 * the header back button and the hardware back key store mid "135" in MallData before leaving.
 */
package com.garravio.brinotra.lifehouse;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.ScrollViewForHorizontalV2;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.home.HomeModule;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.PromotionsUtil;
import com.garravio.brinotra.widget.home.PromotionsWidget;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.garravio.brinotra.widget.home.TemplateOne;
import com.garravio.brinotra.widget.home.TemplateTwo;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperLifeHouseActivity extends BaseActivity implements View.OnClickListener {

    private Header header;
    private HomeModule homeModule;
    private ScrollViewForHorizontalV2 scrollview;
    private StartActivityUtil startUtil;
    /**
     * Set during the first pass of setConfigData and never cleared here, so one config containing
     * a web entry keeps the carousel from ending the refresh.
     */
    private boolean isHaveWebView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before getView and initScroll look up views, and homeModule must
        // exist before initScroll calls it.
        setContentView(R.layout.superlifehouse_layout);
        homeModule = new HomeModule(this);
        startUtil = new StartActivityUtil(this);
        // getView has to run before setOnClickListener, which would otherwise use a null header.
        getView();
        setOnClickListener();
        initScroll();
    }


    /**
     * 获取控件
     */
    private void getView() {
        header = (Header) findViewById(R.id.header);
        header.setHeaderText("超级生活馆");
    }

    /**
     * 设置监听
     */
    private void setOnClickListener() {
        header.setLeftClickListener(this);
    }

    //点击事件

    @Override
    public void onClick(View v) {
        // Only the header's back button is handled; clicks from any other view are ignored.
        if (v.getId() == R.id.new_back) {
            // Same mid as onKeyDown writes, so leaving by either route leaves MallData in the same
            // state.
            MallData.setMid(SuperLifeHouseActivity.this, "135");
            finish();
        }
    }

    //轮播、模版、模版、H5
    private void initScroll() {
        scrollview = (ScrollViewForHorizontalV2) findViewById(R.id.scrollview);
        // The module returns the view placed at ADD_VIEW_POSITION and later delivers the
        // configuration through this callback, which is what triggers building the sections.
        scrollview.addChild(homeModule.initScrollView(new HomeModule.AppItemLocationLintener() {
            public void appItemLocation(JSONArray array) {
                setConfigData(array);
            }
        }), ScrollViewForHorizontalV2.ADD_VIEW_POSITION);
    }

    /**
     * 获取首页预设配置的数据
     */
    public void setConfigData(JSONArray configData) {
        // A null array builds no sections and leaves isHaveWebView unchanged.
        if (configData != null) {
            // This scan must finish before any section is built, so the carousel's load callback
            // already knows whether a web page will follow.
            for (int i = 0; i < configData.length(); i++) {
                JSONObject object = configData.optJSONObject(i);
                int type = object.optInt("t");
                if (type == HomeWidgetUtil.APP_LOCATION_WEB_VIEW) {
                    isHaveWebView = true;
                }
            }

            // Second pass builds sections in array order; for entries SCROLL, ITEM with s=2,
            // WEB_VIEW this calls promotions, then template(2), then webView.
            for (int i = 0; i < configData.length(); i++) {
                JSONObject object = configData.optJSONObject(i);
                int type = object.optInt("t");
                int template = object.optInt("s");
                if (type == HomeWidgetUtil.APP_LOCATION_SCROLL) {//轮播
                    promotions(template);
                } else if (type == HomeWidgetUtil.APP_LOCATION_ITEM) {//模版一、二

                    // Only "s" values 1 and 2 add a block; any other value adds nothing.
                    template(template);
                } else if (type == HomeWidgetUtil.APP_LOCATION_WEB_VIEW) {//H5
                    webView();
                }
            }
        }
    }


    //轮播、精选
    private void promotions(int template) {
        homeModule.initPromotions(new HomeWidgetUtil.IClickListener() {
            public void clickListener(JSONObject object) {
                // The tapped tab's id is uploaded as a RollingScreen action together with this
                // screen's class name.
                String tabId = object.optString("tabId");
                // The "class " prefix is stripped from the class name. For example, "class
                // com.garravio.brinotra.lifehouse.SuperLifeHouseActivity" becomes
                // "com.garravio.brinotra.lifehouse.SuperLifeHouseActivity".
                Common.uploadBehavior(SuperLifeHouseActivity.this, UserActions.UserActionEnum.RollingScreen, SuperLifeHouseActivity.this.getClass().toString().replace("class ", ""), tabId);
                // The item is reshaped for the SCROLL location before it is opened.
                startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_SCROLL, object));
            }
        }, new PromotionsWidget.IChoiceClickListener() {//精选
            public void choiceClickListener() {
                // The featured list opens in NewWebViewActivity with the current mid appended to
                // the URL and this screen's name passed as preActivity.
                Intent intent = new Intent(SuperLifeHouseActivity.this, NewWebViewActivity.class);
                String url = Constant.WEBVIEW_URL + "selected/list?type=1&mid=" + Common.getMid(SuperLifeHouseActivity.this);
                intent.putExtra("url", url);
                intent.putExtra("preActivity", getLocalClassName());
                startActivity(intent);
            }
        }, new PromotionsWidget.ITouchClickListener() {
            @Override
            public void touchClickListener(JSONObject tabItemBean) {

            }
        }, new PromotionsUtil.IDataLoadCompletedLinstener() {
            @Override
            public void onDataLoadCompleted(JSONObject result) {
                // When a web page is also present, its progress callback ends the refresh instead,
                // so the refresh is not closed before the page loads.
                if (!isHaveWebView) {
                    scrollview.onRefreshComplete();
                }
            }
        });
    }

    //模版一、模版二
    private void template(final int template) {
        if (template == 1) {//模版一
            homeModule.initTemplateOne(new HomeWidgetUtil.IClickListener() {
                public void clickListener(JSONObject object) {
                    startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_ITEM, object));
                }
            }, new TemplateOne.IDataLoadCompletedLinstener() {
                // Template load completion does nothing, so these blocks never end the refresh
                // themselves.
                public void onDataLoadCompleted() {

                }
            });
        } else if (template == 2) {//模版二
            homeModule.initTemplateTwo(new HomeWidgetUtil.IClickListener() {
                public void clickListener(JSONObject object) {
                    startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_ITEM, object));
                }
            }, new TemplateTwo.IDataLoadCompletedLinstener() {
                public void onDataLoadCompleted() {

                }
            });
        }
    }

    //H5
    private void webView() {
        Common.println(":::::::::::::::::::::::::::::::::::::::::::" + getUrl());
        // getUrl is evaluated again here; it reads the same app type and mall state, so the logged
        // URL matches the loaded one.
        homeModule.initTemplateFour(getUrl(), true, new HomeWidgetUtil.IClickListener() {
            @Override
            public void clickListener(JSONObject object) {
                startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, object));
            }
        }, new TemplateFour.IDataLoadCompletedLinstener() {
            @Override
            public void onDataLoadCompleted(int progress) {
                Common.println("progress::::::::::::::" + progress);
                // Only exactly 100 ends the refresh; intermediate progress values are just logged.
                if (progress == 100) {
                    scrollview.onRefreshComplete();
                }
            }

            @Override
            public void onHXServiceLinstener(String haveHXService, String iM) {
            }
        }, null);
    }

    private String getUrl() {
        String url;
        // The app-type check, mid "61", or mall 89 or 121 selects APP_LAPP_URL; every other case
        // uses APP_TEMPLATE.
        if (XtjUtil.isXtjByAppType(this) || Common.getMid(this).equals("61") || Common.checkMall(this) == 89 || Common.checkMall(this) == 121) {
            url = WebViewUtil.getUrl(this, Constant.APP_LAPP_URL, false);
        } else {
            url = WebViewUtil.getUrl(this, Constant.APP_TEMPLATE, false);
        }
        return url;
    }

    //跳转页面
    private void startItem(JSONObject object) {
        // Opening depends entirely on the reconstructed object; the sign-success callback is
        // empty, so nothing extra happens after signing in.
        startUtil.startActivity(object, new StartActivityUtil.SignSuccessLinstener() {
            @Override
            public void onSignSuccess() {

            }
        });
    }

    //重写物理返回键方法
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key updates the mid; every key, back included, still goes to the default
        // handling, whose result is returned.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MallData.setMid(SuperLifeHouseActivity.this, "135");
        }
        return super.onKeyDown(keyCode, event);
    }
}
