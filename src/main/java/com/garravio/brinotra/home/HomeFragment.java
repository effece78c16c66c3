/*
 * Builds a home screen made of a header, a Wi‑Fi banner and a pull-to-refresh scroll view whose
 * content modules come from HomeModule. Once the view is inflated, onActivityCreated does five
 * things in order: it creates the HomeModule, looks up the views, builds the module list, styles
 * the header from stored mall info, optionally starts the Wi‑Fi check, and caches the mall
 * introduction in shared preferences. HomeModule reports the layout as a JSON array to
 * setConfigData, which creates the promotions, item-template, group-buy and web-page modules in
 * array order. Module clicks are turned into JSON by ReconstructionUtil and handed to
 * callback.startItem. A pull-down waits 500 ms on a worker thread, then rebuilds the added modules
 * on the UI thread. The spinner is stopped either by the promotions loader or, when the layout
 * holds a web module, by that page reaching full progress.
 */
package com.garravio.brinotra.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.GroupConfig;
import com.garravio.brinotra.config.HomeMaskConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.internet.WifiAuthActivityV2;
import com.garravio.brinotra.internet.WifiAuthUtil;
import com.garravio.brinotra.internet.WifiAuthUtil.IShowAuthViewListener;
import com.garravio.brinotra.mall.MallListActivityV2;
import com.garravio.brinotra.user.action.UserActions.UserActionEnum;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.util.app.XtjUtil;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.ScrollViewForHorizontalV2;
import com.garravio.brinotra.widget.ScrollViewForHorizontalV2.OnRefreshListener;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.home.HomeModule;
import com.garravio.brinotra.widget.home.HomeModule.AppItemLocationLintener;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil.IClickListener;
import com.garravio.brinotra.widget.home.PromotionsUtil;
import com.garravio.brinotra.widget.home.PromotionsWidget;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.garravio.brinotra.widget.home.TemplateOne;
import com.garravio.brinotra.widget.home.TemplateTwo;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageContainer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers the three-argument constructor. When the system recreates this
 * fragment it uses the no-argument constructor: both header listeners stay null, and callback is
 * the host activity when it is an IStartItem.
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends Fragment {

    /**
     * Pull-to-refresh container. Module views are added at
     * ScrollViewForHorizontalV2.ADD_VIEW_POSITION, and a refresh removes views from that position
     * before adding them again.
     */
    private ScrollViewForHorizontalV2 scrollview;
    /**
     * Receives the JSON built from every module click. It is filled in onCreateView from the host
     * activity only when the constructor left it null.
     */
    public IStartItem callback;
    /**
     * Created in onActivityCreated before setupViews and initScroll. Every module init, visibility
     * change and reload goes through this one instance.
     */
    private HomeModule homeModule;
    // 商场简介的数据
    public static final String MALL_INTRODUCTION_DATA = "mall_introduction_data";
    
    /**
     * Root view inflated in onCreateView. setupViews finds all child views through it, so it must
     * exist before onActivityCreated runs.
     */
    private View view;
    private RelativeLayout wifiRel;
    private View moveView;
    private TextView wifiMessage;
    private ImageView wifiClose;
    private Header header;
    /**
     * Host activity captured in onCreateView. It is used as the context for every request,
     * preference, intent and config lookup below.
     */
    private Activity mActivity;
    /**
     * Set to true by setConfigData when the layout contains a web-page entry. When true, the
     * promotions loader leaves ending the refresh to the web module. Nothing in this class sets it
     * back to false.
     */
    private boolean isHaveWebView = false;
    /**
     * Only applied in the setHomeBG branches that enable the left header area. The right listener,
     * by contrast, is always set in setupViews.
     */
    private OnClickListener headerLeftClicklistener;
    private OnClickListener headerRightClicklistener;
    /**
     * Full-page loading overlay. webView shows it for some configurations and hides it when the
     * web page reports progress 100.
     */
    private LoadingView mLoadingView;

    public HomeFragment() {

    }

    /**
     * callback and the two header listeners are set here. Module clicks call callback.startItem;
     * without this constructor the host activity is the callback.
     */
    public HomeFragment(IStartItem callback, OnClickListener headerLeftClicklistener, OnClickListener headerRightClicklistener) {
        this.callback = callback;
        this.headerLeftClicklistener = headerLeftClicklistener;
        this.headerRightClicklistener = headerRightClicklistener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mActivity = getActivity();
        // A listener passed through the constructor takes precedence. Otherwise the host activity
        // is used when it implements IStartItem, and callback stays null when it does not.
        if (callback == null && mActivity instanceof IStartItem) {
            callback = (IStartItem) mActivity;
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.home_fragment_v2, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters here. setupViews needs the inflated view, and initScroll calls into
        // homeModule, so both must follow this line.
        homeModule = new HomeModule(mActivity);
        // 布局准备好
        setupViews();
        // 加载模板列表
        initScroll(false);
        // The mall-info row is read up to three times. Setting the name runs setHomeBG again with
        // the real name, replacing the empty-name styling applied in setupViews.
        if(new MallInfoDB(getActivity()).getMallInfo() != null){
            setMallName(new MallInfoDB(getActivity()).getMallInfo().getName());
            setMallIcon(new MallInfoDB(getActivity()).getMallInfo().getIcon());
        }
        
        // The Wi‑Fi check and banner logic run only when this release flag is on. Otherwise the
        // banner keeps its layout default.
        if (ReleaseConfig.isOpenWifiAuth(mActivity)) {
            wifiAuth();
        }
        
        // Runs on every onActivityCreated, so the cached introduction is refreshed each time the
        // view is rebuilt.
        getMallIntroduction();
    }
    
    /**
     * getMallIntroduction  获取商场简介
     * return void
     */  
    private void getMallIntroduction() {
        // The request sends no parameters, only an empty map.
        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(mActivity).requestPost(Constant.GET_MALL_INTRODUCTION, map, new Listener<String>() {
            @Override
            public void onResponse(String res) {
              Common.println("========== 商场简介："+res);
              try {
                JSONObject jsonObject=new JSONObject(res);
                // The response is stored only when checkHttpResult returns 1. Any other result, or
                // a JSON parse failure, leaves the previously cached value in place.
                if(CheckCallback.checkHttpResult(mActivity, jsonObject) == 1){
                    SharedPreferences.Editor editor = mActivity.
                            getSharedPreferences(MALL_INTRODUCTION_DATA, Activity.MODE_PRIVATE).edit();
                    // The whole response object is stored as a string under key "data" in the
                    // preference file named MALL_INTRODUCTION_DATA. commit writes synchronously on
                    // the calling thread.
                    editor.putString("data", jsonObject.toString());
                    editor.commit();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
                
            }
        }, new ErrorListener() {
            // Network errors are ignored, so the earlier cached introduction, if any, stays
            // unchanged.
            @Override
            public void onErrorResponse(VolleyError err) {
                
            }
        });
    }

    /**
     * wifiAuth  wifi验证
     * return void
     */  
    private void wifiAuth() {
        // Hides the web module while the SSID lookup is pending, so it does not flash up before
        // the auth state is known.
        if (ReleaseConfig.isOpenWifiAuth(mActivity)) {
            homeModule.templateFourVisibility(View.GONE);
        }
        new WifiAuthUtil(mActivity).getSSID(new IShowAuthViewListener() {
            
            @Override
            public void onShowAuth(final boolean isAuthRequired, final boolean isConnectionAuthWifi,final String ssid) {
               Common.println(":isAuthRequired:"+isAuthRequired+":isConnectionAuthWifi:"+isConnectionAuthWifi+":ssid:"+ssid);
               new WifiAuthUtil(mActivity).saveLog(WifiAuthUtil.TAG+":isAuthRequired:"+isAuthRequired+":isConnectionAuthWifi:"+isConnectionAuthWifi+":ssid:"+ssid);
                // The web module stays hidden only when the device is on the auth Wi‑Fi and still
                // needs to authenticate. For example, required=true with connected=false shows it,
                // and required=false with connected=true also shows it.
                if (isAuthRequired && isConnectionAuthWifi) {//是认证过的wifi并且未认证，wifi跳过
                    homeModule.templateFourVisibility(View.GONE);
                }else{
                    homeModule.templateFourVisibility(View.VISIBLE);
                }
                // With an empty or null SSID the banner is not shown here and its listeners are
                // not attached.
                if (!TextUtils.isEmpty(ssid)) {
                    wifiRel.setVisibility(View.VISIBLE);
                    wifiMessage.setText("点此加入" + ssid + "免费WIFI");
                    wifiClose.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View arg0) {
                            // The close button confirms through a dialog. Only a callback type of
                            // 1 hides the banner; any other type leaves it visible.
                            new LoadingDialog().alertDialogCallback(mActivity, "暂不连接商场WIFI", "如果需要使用商场WIFI,"
                                    + "请在【设置】-【无线局域网】-中选取【" + ssid + "】完成连接。", "确定", new LoadingDialog.CallbackListener() {
                                @Override
                                public void callback(int type) {
                                    if (type == 1) {
                                        wifiRel.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    });
                    // Already authenticated on the auth Wi‑Fi, so the success path runs
                    // immediately without waiting for a tap.
                    if (isConnectionAuthWifi && !isAuthRequired) {//是认证过的wifi并且已认证，wifi绿色提醒
                        wifiAuthSuccess();
                    }
                    wifiMessage.setOnClickListener(new OnClickListener() {
                        
                        @Override
                        public void onClick(View arg0) {
                            // Three outcomes on tap. Connected and auth required opens the auth
                            // page with isAuth=true. Connected and not required reruns the success
                            // path. Not connected opens the auth page with isAuth=false.
                            if(isConnectionAuthWifi){//是认证的wifi直接认证页面
                                if (isAuthRequired) {
                                    new WifiAuthUtil(mActivity).saveLog(WifiAuthUtil.TAG+"是认证的wifi直接跳认证页面");
                                    Intent intent = new Intent(mActivity, WifiAuthActivityV2.class);
                                    intent.putExtra("ssid", ssid);
                                    intent.putExtra("isAuth", true);
                                    // Request code 1048 is used for both auth launches.
                                    // onActivityResult does not look at the request code, only at
                                    // the result code.
                                    startActivityForResult(intent, 1048);
                                } else {
                                    wifiAuthSuccess();
                                }
                            }else{//不是认证的wifi走认证流程
                                new WifiAuthUtil(mActivity).saveLog(WifiAuthUtil.TAG+"不是认证的wifi走认证流程");
                                Intent intent = new Intent(mActivity, WifiAuthActivityV2.class);
                                intent.putExtra("ssid", ssid);
                                intent.putExtra("isAuth", false);
                                startActivityForResult(intent, 1048);
                            }
                        }
                    });
                }
            }
        });
    }

    private void setupViews() {
        // Looks up every view used later. It must run after onCreateView has inflated the view,
        // because wifiAuth and the load callbacks read these fields.
        scrollview = (ScrollViewForHorizontalV2) view.findViewById(R.id.scrollview);
        wifiRel = (RelativeLayout)view.findViewById(R.id.wifi_rel);
        moveView = view.findViewById(R.id.move_view);
        wifiMessage = (TextView)view.findViewById(R.id.wifi_message);
        wifiClose = (ImageView)view.findViewById(R.id.wifi_close);
        header=(Header)view.findViewById(R.id.header);
        // The right header action is wired once here, independent of which setHomeBG branch is
        // taken.
        header.setRightClickListener(headerRightClicklistener);
        header.setLeftImg(R.drawable.ic_brinotra_head, Common.dip2px(mActivity, 40), Common.dip2px(mActivity, 40));
        header.setRightImg(R.drawable.qr_style);
        // Styles the header with an empty mall name so it is laid out before the stored name is
        // known. setMallName later repeats this with the real name.
        setHomeBG("");
        mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
    }
    
    public void setMallIcon(String url){
        // Requests the image scaled to a 40 dp height. On success the header uses the bitmap's own
        // width and height; on failure it falls back to the bundled 40×40 dp icon.
        DownImage.getInstance(mActivity).singleDownloadImgFullHeight(url, Common.dip2px(mActivity, 40), new ImageLoader.ImageListener() {
            
            @Override
            public void onErrorResponse(VolleyError error) {
                header.setLeftImg(R.drawable.ic_brinotra_head, Common.dip2px(mActivity, 40), Common.dip2px(mActivity, 40));
            }
            
            @Override
            public void onResponse(ImageContainer response, boolean isImmediate) {
                Common.println("arg0:"+response+":arg0.getBitmap():"+response.getBitmap());
                // A response without a bitmap is treated like an error and also falls back to the
                // default icon.
                if (response != null && response.getBitmap() != null) {
                    int w = response.getBitmap().getWidth();
                    int h = response.getBitmap().getHeight();
                    header.setLeftImg(response.getBitmap(), w, h);
                }else{
                    header.setLeftImg(R.drawable.ic_brinotra_head, Common.dip2px(mActivity, 40), Common.dip2px(mActivity, 40));
                }
            }
        });
    }
    
    /**
     * The name is not stored anywhere; it only re-runs the header styling, which places the name
     * according to the configuration.
     */
    public void setMallName(String name) {
        setHomeBG(name);
    }

    @SuppressLint("ResourceAsColor")
    private void setHomeBG(String mallName) {
        // Chooses the header layout first by group-mall status, then by app type and mall id. Each
        // branch decides where the mall name goes and whether the left area is clickable.
        if (GroupConfig.isGroupMall(mActivity)) {
            if (XtjUtil.isXtjByAppType(mActivity)) {// 定制集团APP的商场首页样式
                header.setRightImg(R.drawable.ic_qr_white_default);
                header.setLeftText2(mActivity, mallName, R.color.white_text, R.drawable.ic_bottom_white);
                header.setHeaderBackground(R.drawable.cd_title);
                header.setLeftEnabled(true);
                header.setLeftClickListener(headerLeftClicklistener);
                header.setRightVisibility(View.GONE);
            } else if(Common.checkMall(mActivity) == 65){
                header.setLeftVisibility(View.INVISIBLE);
                header.setRightImg(R.drawable.ic_qr_white_default);
                header.setHeaderBackground(R.drawable.cd_title);
                header.setHeaderText(mActivity, mallName, R.color.white_text, R.drawable.ic_bottom_white);
                header.setHeaderTextClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mActivity, MallListActivityV2.class);
                        Common.println("startActivity:" + MallData.getCity(mActivity));
                        intent.putExtra("city", MallData.getCity(mActivity));
                        startActivityForResult(intent, 500);
                    }
                });
            }else {
                // For mid "118" the left text is blank instead of the mall name, but it still
                // opens the left listener.
                if(Common.getMid(mActivity).equals("118")){
                    header.setLeftText2(mActivity, "", R.drawable.bottom_style);
                    header.setLeftEnabled(true);
                    header.setLeftClickListener(headerLeftClicklistener);
                }else{
                    header.setLeftText2(mActivity, mallName, R.drawable.bottom_style);
                    header.setLeftEnabled(true);
                    header.setLeftClickListener(headerLeftClicklistener);
                }
            }
        } else {
            if (XtjUtil.isXtjByAppType(mActivity)) {// 定制单品牌APP的商场首页样式
                header.setRightImg(R.drawable.ic_qr_white_default);
                header.setLeftText2(mActivity, mallName, R.color.white_text);
                header.setLeftText2Color(mActivity, R.color.white_text);
                header.setHeaderBackground(R.drawable.cd_title);
            } else if (Common.getMid(mActivity).equals("63") || Common.getMid(mActivity).equals("83")) {
                header.setLeftEnabled(false);
            }else if (Common.getMid(mActivity).equals("77")) {
                header.setHeaderBackground(R.drawable.cd_title);
                header.setRightImg(R.drawable.ic_qr_white_default);
                header.setLeftText2(mActivity, mallName, R.color.white_text);
                header.setLeftText2Color(mActivity, R.color.white_text);
            } else {
                header.setLeftText2(mActivity, mallName);
                header.setLeftEnabled(false);
            }
        }
    }

    /**
     * With isRefrsh false the container is cleared and re-initialised first. A refresh instead
     * relies on onReceiveData having removed only the module views.
     */
    public void initScroll(boolean isRefrsh) {
        if (!isRefrsh) {
            scrollview.removeAllViews();
            scrollview.init(mActivity);
        }

        // Created on the UI thread, so handleMessage runs on the main thread and can touch views
        // that the worker thread must not.
        final Handler handler = new Handler() {
            
            public void handleMessage(Message msg) {
                onReceiveData();
            }
        };

        scrollview.setonRefreshListener(new OnRefreshListener() {

            public void onRefresh() {
                // Each pull-down starts a thread that sleeps 500 ms and then posts one message.
                // The rebuild therefore happens about half a second after the refresh begins.
                Thread thread = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        Message message = handler.obtainMessage();
                        handler.sendMessage(message);
                    }
                });
                thread.start();
            }
        });
        // 添加首页模块视图
        scrollview.addChild(homeModule.initScrollView(new AppItemLocationLintener() {
            
            @Override
            public void appItemLocation(JSONArray groundList) {
                // HomeModule hands over the layout array here. Each refresh produces a new array
                // and a new round of module creation.
                setConfigData(groundList);
            }
        }), ScrollViewForHorizontalV2.ADD_VIEW_POSITION);
    }
    // 下拉刷新后重建视图
    private void onReceiveData() {
       // Removes the module views from the fixed position onward, so the header part of the scroll
       // view survives before initScroll(true) adds them back.
       scrollview.removeViews( ScrollViewForHorizontalV2.ADD_VIEW_POSITION);// 删除已添加的模块视图
        initScroll(true);
    }

    /**
     * 
     * 功能：刷新数据
     */
    public void reload() {
        // Reloads only the web-page module; the other modules are not rebuilt.
        homeModule.templateFourReload();
    }
    // 按配置加载首页各模块
    public void setConfigData(JSONArray groundList){
        // A null array creates no modules, and the refresh spinner is not stopped from here.
        if(groundList != null){
            // First pass only looks for a web-page entry, so the flag is known before the
            // promotions loader can finish and end the refresh.
            for (int i = 0; i < groundList.length(); i++) {
                int type = groundList.optJSONObject(i).optInt("t");// 图层类型
                if(type == HomeWidgetUtil.APP_LOCATION_WEB_VIEW) {
                    isHaveWebView = true;
                }
            }
            // Second pass builds modules in array order. "t" selects the module kind and "s"
            // selects its template, which defaults to 0 when absent; unknown kinds are skipped.
            for (int i = 0; i < groundList.length(); i++) {
                JSONObject jsonObject = groundList.optJSONObject(i);
                final int type = jsonObject.optInt("t");
                int template = jsonObject.optInt("s");
                if(type == HomeWidgetUtil.APP_LOCATION_SCROLL){//轮播
                   promotions(template);
                }else if(type == HomeWidgetUtil.APP_LOCATION_ITEM){//轮播下面的内容
                   template(template);
                }else if(type == HomeWidgetUtil.APP_LOCATION_GROUPON_AND_SALE){//团购优惠
                   grouponAndSale(template);
                }else if(type == HomeWidgetUtil.APP_LOCATION_WEB_VIEW) {//网页模板
                   webView();
                }
            }
        }
    }
    /**
     * 轮播
     * clickListener:点击事件处理
     * choiceClickListener：精选卡券事件处理
     * touchClickListener：触摸事件处理
     */
    private void promotions(int template) {
        // Wires four listeners into the carousel. Item clicks record a RollingScreen behaviour
        // with the entry's tabId, then forward the reconstructed JSON to callback.
        homeModule.initPromotions(new IClickListener() {
            
            @Override
            public void clickListener(JSONObject jsonObject) {
                String tabId=jsonObject.optString("tabId");
                // 用户行为上传
                Common.uploadBehavior(mActivity, UserActionEnum.RollingScreen, 
                        HomeFragment.this.getClass().toString().replace("class ", ""), tabId);
                callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_SCROLL,jsonObject));
            }
        }, new PromotionsWidget.IChoiceClickListener() {
            //精选卡券  更多的处理
            @Override
            public void choiceClickListener() {
                Intent it = new Intent(mActivity,NewWebViewActivity.class);
                // The selected-coupons list URL is built from WEBVIEW_URL with type=1 and the
                // current mall id.
                String url = Constant.WEBVIEW_URL+"selected/list?type=1&mid="+Common.getMid(mActivity);
                it.putExtra("url",url);
                it.putExtra("preActivity", mActivity.getLocalClassName());
                mActivity.startActivity(it);
            }
        }, new PromotionsWidget.ITouchClickListener() {
            //轮播触摸事件
            @Override
            public void touchClickListener(JSONObject jsonObject) {}
        }, new PromotionsUtil.IDataLoadCompletedLinstener() {
            
            @Override
            public void onDataLoadCompleted(JSONObject json) {
                // When the layout has a web module, its progress-100 callback ends the refresh
                // instead, so the spinner stays until the page is loaded.
                if (!isHaveWebView) {
                    scrollview.onRefreshComplete();
                }
            }
        });
    }


    private void template(int template) {
        // Only template values 1 and 2 build a module; any other value adds nothing for this
        // entry.
        if (template == 1) {
            homeModule.initTemplateOne(new IClickListener() {
                @Override
                public void clickListener(JSONObject jsonObject) {
                    callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_ITEM, jsonObject));
                }
            }, new TemplateOne.IDataLoadCompletedLinstener() {
                @Override
                public void onDataLoadCompleted() {
                }
            });
        } else if (template == 2) {
            homeModule.initTemplateTwo(new IClickListener() {
                @Override
                public void clickListener(JSONObject jsonObject) {
                    callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_ITEM, jsonObject));
                }
            }, new TemplateTwo.IDataLoadCompletedLinstener() {
                @Override
                public void onDataLoadCompleted() {
                }
            });
        }
    }
    
    /**
     * 团购优惠
     * clickListener: 点击事件处理
     */
    private void grouponAndSale(int template) {
        // Group-buy clicks are reconstructed with the group-buy location before reaching callback.
        homeModule.initGrouponAndSale(new IClickListener() {
            @Override
            public void clickListener(JSONObject jsonObject) {
                callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_GROUPON_AND_SALE, jsonObject));
            }
        });
    }
    /**
     * 
     * 功能：网页模板
     * clickListener: 内部链接点击事件处理
     */
    private void webView() {
        // The loading overlay is shown when the home mask config is on, or for mid "117"; either
        // condition alone is enough.
        if (HomeMaskConfig.isShowHomeMask(mActivity)) {
            mLoadingView.setShowLoading(true);
        }
        if(Common.getMid(mActivity).equals("117")){
            mLoadingView.setShowLoading(true);
        }

        // Loads the page chosen by getUrl. Clicks from inside the page are reconstructed with the
        // web-view location and passed to callback.
        homeModule.initTemplateFour(getUrl(), true, new IClickListener() {
            @Override
            public void clickListener(JSONObject jsonObject) {
                callback.startItem(ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, jsonObject));
            }
        }, new TemplateFour.IDataLoadCompletedLinstener() {
            
            @Override
            public void onHXServiceLinstener(String haveHXService, String im) {
            }
            
            @Override
            public void onDataLoadCompleted(int newProgress) {
                // Only full progress ends both the pull-to-refresh and the overlay; intermediate
                // values such as 60 change nothing.
                if(newProgress == 100){
                    scrollview.onRefreshComplete();// 结束下拉刷新
                    mLoadingView.setVisibility(View.GONE);
                }
            }
        }, null);
    }
    
    private String getUrl(){
        // Uses APP_LAPP_URL when any one of the app-type, mall-id or checkMall conditions matches,
        // and APP_TEMPLATE otherwise. WebViewUtil builds the final address in both cases.
        return (XtjUtil.isXtjByAppType(mActivity) || Common.getMid(mActivity).equals("61") 
                || Common.checkMall(mActivity) == 89
                || Common.checkMall(mActivity) == 121
                || Common.getMid(mActivity).equals("117")) ? WebViewUtil.getUrl(mActivity,Constant.APP_LAPP_URL,false) : WebViewUtil.getUrl(mActivity,Constant.APP_TEMPLATE,false);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying WIFI_AUTH_SUCCESS triggers the success path, whichever request code
        // started the activity.
        if (resultCode == WifiAuthUtil.WIFI_AUTH_SUCCESS) {
            wifiAuthSuccess();
        }
    }
    
    private void wifiAuthSuccess(){
        // Shows the web module and fully rebuilds the module list, so it can load now that the
        // network is usable.
        homeModule.templateFourVisibility(View.VISIBLE);
        initScroll(false);
        // After 3 s the banner text and icon switch to the success state and the banner is hidden.
        // This runs on the main looper of the thread that called this method.
        new Handler().postDelayed(new Runnable() { 
            
            @Override 
            public void run() { 
                wifiMessage.setText("已成功加入商场免费WIFI");
                Drawable drawable = mActivity.getResources().getDrawable(R.drawable.ic_wifi_auth_sucess);
                wifiMessage.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
                wifiRel.setVisibility(View.GONE);
            } 
        }, 3000L);
    }

    public interface IStartItem {
        void startItem(JSONObject jsonObject);
    }
    
    
}
