/*
 * Shows a web page with a title header, up to two configurable right-hand header buttons, a
 * loading overlay and a draggable chat button. onCreate reads the "preActivity", "url" and "title"
 * extras and binds the views. It then builds a WebViewAchieve around the WebView and URL, with
 * callbacks through which the page reports load progress, chat-service availability, title
 * changes, share requests and header settings; the activity answers each by updating its own
 * views. Lifecycle events and activity results go on to that WebViewAchieve, except a login
 * result, which triggers a redirect and passes on the class name returned by the login screen.
 */
package com.garravio.brinotra.webview;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivityForWebView;
import com.garravio.brinotra.chat.ChatActivity;
import com.garravio.brinotra.chat.ChatHXSDKHelper;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.widget.MoveableButtonLayout;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用webview页面(有头部标题)
 *
 */
public class NewWebViewActivity extends BaseActivityForWebView implements View.OnClickListener, MoveableButtonLayout.OnButtonClickListener {
    private String url = "";
    private String preActivity = "";
    /**
     * Set only from the "preActivity" extra of a login result; setClassName hands it to
     * WebViewAchieve, so it stays "" until a login result arrives.
     */
    private String recivePreActivity = "";

    private LinearLayout newBack;
    private LinearLayout newShare;
    private LinearLayout newShareTwo;
    private TextView headerText;
    private WebView mWebView;
    public TextView rightText;
    public TextView rightTextTwo;
    public ImageView rightImg;
    public ImageView rightImgTwo;
    private View redLine;
    private TextView line;
    private MoveableButtonLayout buttonLayout;
    private ImageView bt;
    private WebViewAchieve mWebViewAchieve;
    private StartActivityUtil startActivityUtil;
    private FrameLayout loadingViewAll;
    public LinearLayout loadingView;
    public LinearLayout loadfailedView;
    public LinearLayout noDataView;
    public TextView noDataText;
    public ImageView imageView;
    public AnimationDrawable draw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
        // Keeps the keyboard hidden when the page opens and resizes the window when it does
        // appear, so focused inputs in the page stay above it.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        startActivityUtil = new StartActivityUtil(this);
        preActivity = getIntent().getStringExtra("preActivity");
        // Copied into the inherited preActivityName field as well as kept locally, since
        // WebViewAchieve receives the local copy.
        this.preActivityName = preActivity;
        // Order matters: getView fills url and mUrlList and binds the views that setData's
        // callbacks and setOnClickListener use; run earlier, setData would pass an empty url and
        // the listener setup would meet null views.
        getView();
        setData();
        setOnClickListener();
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (mWebViewAchieve != null) mWebViewAchieve.onRestart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mWebViewAchieve != null)
            mWebViewAchieve.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView first, then forwards the destroy to WebViewAchieve.
        if (mWebView != null) {
            mWebView.destroy();
        }
        if (mWebViewAchieve != null)
            mWebViewAchieve.onDestroy();
    }

    private void getView(){
        url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        Common.buryPrintln("url == "+url);
        Common.setPreAction(url);
        // The starting URL becomes the first entry of the inherited mUrlList, which is passed to
        // WebViewAchieve in setData.
        mUrlList.add(url);
        newBack = (LinearLayout) findViewById(R.id.new_back);
        newShare = (LinearLayout) findViewById(R.id.new_share);
        newShareTwo = (LinearLayout) findViewById(R.id.new_share_two);
        headerText = (TextView) findViewById(R.id.text);
        rightText = (TextView) findViewById(R.id.right_text);
        rightTextTwo = (TextView) findViewById(R.id.right_text_two);
        line = (TextView) findViewById(R.id.line);
        buttonLayout = (MoveableButtonLayout) findViewById(R.id.base);
        headerText.setText(title);
        bt = (ImageView) findViewById(R.id.bt);
        // bt is the view MoveableButtonLayout lets the user drag; taps reach onButtonClick. In
        // this file only onHXServiceLinstener makes it visible.
        buttonLayout.setMoveButton(bt);
        buttonLayout.setOnButtonClickListener(this);
        rightImg = (ImageView) findViewById(R.id.right_img);
        rightImgTwo = (ImageView) findViewById(R.id.right_img_two);
        mWebView = (WebView) findViewById(R.id.webView);
        headerText = (TextView) findViewById(R.id.text);
        redLine = findViewById(R.id.red_line);
        getLoadingView();
    }

    /**
     * 事件监听
     */
    private void setOnClickListener() {
        newBack.setOnClickListener(this);
        newShare.setOnClickListener(this);
    }

    private void getLoadingView() {
        loadingViewAll = (FrameLayout) findViewById(R.id.loading_view);
        loadingView = (LinearLayout) findViewById(R.id.common_loading);
        loadfailedView = (LinearLayout) findViewById(R.id.common_loadfail);
        noDataView = (LinearLayout) findViewById(R.id.common_nodata);
        noDataText = (TextView) findViewById(R.id.common_nodata_text);
        imageView = (ImageView) findViewById(R.id.common_loading_anim);
        // The loading image's drawable must be an AnimationDrawable in the layout, or this cast
        // throws; the animation is started at once and not stopped anywhere in this file.
        draw = (AnimationDrawable) imageView.getDrawable();
        draw.start();
    }

    /**
     * Makes the overlay visible and shows either the spinner (true) or the load-failed view
     * (false); the no-data view is always hidden and the click listeners on the spinner and
     * no-data views are cleared.
     */
    public void setShowLoading(boolean show){
        loadingView.setOnClickListener(null);
        noDataView.setOnClickListener(null);
        loadingViewAll.setVisibility(View.VISIBLE);
        if(show){
            loadingView.setVisibility(View.VISIBLE);
            loadfailedView.setVisibility(View.GONE);
        }else {
            loadingView.setVisibility(View.GONE);
            loadfailedView.setVisibility(View.VISIBLE);
        }
        noDataView.setVisibility(View.GONE);
    }

    private void setData(){

        Common.println("传入的url == "+url);
        // Link clicks the page reports as JSON are handed straight to StartActivityUtil, which
        // picks the screen to open.
        mWebViewAchieve = new WebViewAchieve(mUrlList,this,preActivity,mWebView, this.url, new HomeWidgetUtil.IClickListener() {
            @Override
            public void clickListener(JSONObject jsonObject) {
                startActivityUtil.startActivity(jsonObject,null);
            }
        }, new TemplateFour.IDataLoadCompletedLinstener() {
            @Override
            public void onDataLoadCompleted(int progress) {
                // Only a finished load (progress 100) hides the spinner; the overlay container and
                // failed view are left as they are.
                if (progress == 100) {
                    loadingView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onHXServiceLinstener(String haveHXService, String im) {
                // The chat button appears only when the page reports "0" and a non-empty im id;
                // the id is kept as the button's tag for onButtonClick. Nothing here hides it
                // again.
                if(!TextUtils.isEmpty(haveHXService) && haveHXService.equals("0") && !TextUtils.isEmpty(im)){
                    bt.setVisibility(View.VISIBLE);
                    bt.setTag(im);
                }
            }
        }, new TemplateFour.ITitleChangedLinstener() {
            @Override
            public void onTitleChanged(String title) {
                if(!TextUtils.isEmpty(title)){
                    // A title equal to this literal turns on the first right button with a message
                    // icon and calls getCount; in every case the title, even an empty one, is then
                    // written to the header.
                    if (title.equals("良食局")) {
                        newShare.setVisibility(View.VISIBLE);
                        rightImg.setImageResource(R.drawable.ic_liangshiju_msg);
                        getCount();
                    }
                }
                headerText.setText(title);
            }
        },new WebViewAchieve.IShareListener() {

            @Override
            public void onShare(String sr, String wr, String wu, String au) {
                Common.println("sr:"+sr+":wr:"+wr+":wu:"+wu+":au:"+au);
                NewWebViewActivity.this.share(sr,wr,wu,au,0,"","",null);
            }
        },new WebViewAchieve.OnHeaderInitListener() {

            // Every key is optional and an empty or missing value leaves that part of the header
            // untouched. Text and image settings for the same button both run in order, so when
            // both are given the image, set later, hides the text.
            @Override
            public void onHeaderInit(final Map<String, String> data) {
                final String title = data.get("title");
                String rightBtnTxt = data.get("rightBtnTxt");
                String rightBtnImg = data.get("rightBtnImg");
                String rightBtn2Txt = data.get("rightBtn2Txt");
                String rightBtn2Img = data.get("rightBtn2Img");
                String haveLine = data.get("haveLine");
                String rightBtnCallback = data.get("rightBtnCallback");
                String rightBtn2Callback = data.get("rightBtn2Callback");
                Common.println("rightBtnImg == " + rightBtnImg);
                Common.println("rightBtn2Img == " + rightBtn2Img);

                if (!TextUtils.isEmpty(title)) {
                    headerText.setText(title);
                }

                if (!TextUtils.isEmpty(rightBtnTxt)) {
                    newShare.setVisibility(View.VISIBLE);
                    rightImg.setVisibility(View.GONE);
                    rightText.setVisibility(View.VISIBLE);
                    rightText.setText(rightBtnTxt);
                }

                if (!TextUtils.isEmpty(rightBtn2Txt)) {
                    newShareTwo.setVisibility(View.VISIBLE);
                    rightImgTwo.setVisibility(View.GONE);
                    rightTextTwo.setVisibility(View.VISIBLE);
                    rightTextTwo.setText(rightBtn2Txt);
                }

                if(!TextUtils.isEmpty(rightBtnImg)){
                    // Icons load only for URLs accepted by Common.getUrlWhiteList. The box is a
                    // square of a fourteenth of the screen width; with 1080 px, 1080 / 14 gives 77
                    // px by integer division.
                    if(Common.getUrlWhiteList(rightBtnImg)){
                        int imgWidth = Common.getWidth(NewWebViewActivity.this) / 14;
                        newShare.setVisibility(View.VISIBLE);
                        rightImg.setVisibility(View.VISIBLE);
                        rightText.setVisibility(View.GONE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
                        rightImg.setLayoutParams(params);
                        DownImage.getInstance(NewWebViewActivity.this).singleDownloadImg(rightImg, rightBtnImg);
                    }
                }

                if(!TextUtils.isEmpty(rightBtn2Img)){
                    if(Common.getUrlWhiteList(rightBtn2Img)){
                        int imgWidth = Common.getWidth(NewWebViewActivity.this) / 14;
                        newShareTwo.setVisibility(View.VISIBLE);
                        rightImgTwo.setVisibility(View.VISIBLE);
                        rightTextTwo.setVisibility(View.GONE);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imgWidth, imgWidth);
                        rightImgTwo.setLayoutParams(params);
                        DownImage.getInstance(NewWebViewActivity.this).singleDownloadImg(rightImgTwo, rightBtn2Img);
                    }
                }

                // "0" shows the red line, "1" hides it, and any other value leaves it unchanged.
                if(!TextUtils.isEmpty(haveLine)){
                    if(haveLine.equals("0")){
                        redLine.setVisibility(View.VISIBLE);
                    }else if(haveLine.equals("1")){
                        redLine.setVisibility(View.GONE);
                    }
                }
                if (!TextUtils.isEmpty(rightBtnCallback)) {
                    Common.println("rightBtnCallback == " + rightBtnCallback);
                    // The callback name becomes a no-argument javascript: URL, so "onSave" gives
                    // "javascript:onSave()", and loading it runs that function in the page. It
                    // replaces any click listener set earlier on newShare, including the
                    // activity's own.
                    final String js = "javascript:" + rightBtnCallback + "()";
                    newShare.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Common.println("js == " + js);
                            mWebView.loadUrl(js);
                        }
                    });
                }

                if (!TextUtils.isEmpty(rightBtn2Callback)) {
                    Common.println("rightBtn2Callback == " + rightBtn2Callback);
                    // Same pattern for the second button, which gets a click listener nowhere else
                    // in this file.
                    final String js = "javascript:" + rightBtn2Callback + "()";
                    newShareTwo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Common.println("js == " + js);
                            mWebView.loadUrl(js);
                        }
                    });
                }

            }
        });
    }
    @Override
    public void onClick(View v) {
        // Back closes the activity; the first header button's default action opens another
        // instance of this activity on a fixed mall page, on the test host when Constant.getApi()
        // is true, naming this class as its preActivity.
        if (v.getId() == R.id.new_back) {
            this.finish();
        } else if (v.getId() == R.id.new_share) {
            Intent intent = new Intent(this,NewWebViewActivity.class);
            String url = "http://lapp.shop-portal.example/mall/mallqalist?_mid=46";
            if(Constant.getApi()){
                url = "http://test.lapp.shop-portal.example/mall/mallqalist?_mid=46";
            }

            intent.putExtra("preActivity",getLocalClassName());
            intent.putExtra("url",url);
            startActivity(intent);
        }
    }

    /**
     * Moves back only when the WebView has history; it never closes the activity.
     */
    public void goBack() {
        if(mWebView!=null&&mWebView.canGoBack()){
            mWebView.goBack();
        }
    }

    public void goForward() {
        if(mWebView!=null&&mWebView.canGoForward()){
            mWebView.goForward();
        }
    }
    public void refreshWebview(){
        if(this.mWebView!=null) mWebView.reload();
    }

    /**
     * Must follow onActivityResult's update of recivePreActivity, otherwise it passes "".
     */
    public void setClassName(){
        mWebViewAchieve.setClassName(recivePreActivity);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Common.println("onActivityResult:::::::::");
        super.onActivityResult(requestCode, resultCode, data);
        // The login case is matched on resultCode, not requestCode. It redirects the page and then
        // passes the returned class name; this result is not forwarded to
        // WebViewAchieve.onActivityResult, while every other result is.
        if(resultCode==StartActivityUtil.LOGIN){
            if(data!=null){
                recivePreActivity = data.getStringExtra("preActivity");
                Common.buryPrintln("recivePreActivity === "+recivePreActivity);
            }
            mWebViewAchieve.redirectUrl();
            setClassName();
        }else{
            mWebViewAchieve.onActivityResult(requestCode,resultCode,data);
        }
    }

    /**
     * Posts an empty parameter map. The line indicator is shown when the reply has m == 1 and d >
     * 0, for example {"m":1,"d":3}; it is never hidden here. Malformed JSON and request errors are
     * only logged.
     */
    private void getCount(){
        HashMap<String, String>paramMap = new HashMap<String, String>();
        WebAPI.getInstance(this).requestPost(Constant.LIANG_SHI_JU_GET_COUNT, paramMap, new Response.Listener<String>() {

            @Override
            public void onResponse(String arg0) {
                Common.println("getCount:" + arg0);
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    if (jsonObject.optInt("m") == 1) {
                        if (jsonObject.optInt("d") > 0) {
                            line.setVisibility(View.VISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                Common.println("getCount:" + arg0.getMessage());
            }
        });
    }

    @Override
    public void onButtonClick() {
        // Opens chat only when the user is logged into the app and the chat SDK reports a login;
        // otherwise the tap does nothing. The user id is the tag stored by onHXServiceLinstener.
        if (UserUtil.isLogin(this)) {
            if (ChatHXSDKHelper.getInstance().isLogined()) {
                String im = (String) bt.getTag();
                Intent intent = new Intent(this, ChatActivity.class);
                intent.putExtra("userId", im);
                startActivity(intent);
            }
        }
    }
}
