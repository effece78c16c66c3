/*
 * Shows a service tab as a web page under a header, inside a fragment. onCreateView inflates the
 * layout, hides the header's left control and registers a JavaScript bridge named "server".
 * onActivityCreated then shows a loading dialog, picks the page URL from the bundled Tab.json and
 * builds a WebViewAchieve that closes the dialog at full progress and copies page titles into the
 * header. Through the bridge the page can open the map at a service desk or start a phone call,
 * and the host can drive back navigation through canGoBack and goBack.
 */
package com.garravio.brinotra.webview;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.map.MapGotoActivity;
import com.garravio.brinotra.map.MapPoint;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.StartActivityUtil;
import com.garravio.brinotra.widget.areaPicker.FileUtil;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.TemplateFour;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceWebViewFragment extends Fragment implements
        View.OnClickListener {
    private View view;
    private Activity mActivity;
    private WebView webview;
    private Header header;
    private LoadingDialog dialog;
    private String url = "";
    private WebViewAchieve mWebViewAchieve;
    private StartActivityUtil startActivityUtil;
    /**
     * Reused as loop cursors by setData and left pointing at the last array and item it examined.
     */
    JSONArray jsonArray = null;
    JSONObject jsonObject = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The dialog must exist before setData, because WebViewAchieve's progress callback closes
        // it.
        setView();
        setData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mActivity = getActivity();
        startActivityUtil = new StartActivityUtil(mActivity);
        view = inflater.inflate(R.layout.service_webview, container, false);
        header = (Header) view.findViewById(R.id.header);
        header.setLeftVisibility(View.GONE);
        webview = (WebView) view.findViewById(R.id.webView);
        // Registered before any URL is loaded, so page scripts can call
        // server.startInformationDesk and server.startCalling on first load.
        webview.addJavascriptInterface(new ServerJavaScriptInterface(), "server");
        return view;
    }

    public void setView() {
        dialog = new LoadingDialog();
        // Cancelling only dismisses the dialog; the page keeps loading.
        dialog.progressDialogShow(mActivity, "加载中请耐心等待...",
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
    }

    /**
     * 传入webview加载数据
     */
    private void setData() {
        // Two-stage lookup: the first entry whose "mid" equals Common.getMid replaces jsonArray
        // with its "d" array, then the first item there with "t" == 8 supplies the URL. If no mid
        // matches, the second loop scans the top-level entries; if no item has t == 8, url stays
        // "". A parse error keeps whatever url was found, and WebViewAchieve is still built.
        String jsonStr = FileUtil.readAssets(mActivity, "Tab.json");
        try {
            jsonArray = new JSONArray(jsonStr);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject.optString("mid").equals(Common.getMid(mActivity))) {
                        Common.println(jsonObject.toString());
                        jsonArray = jsonObject.optJSONArray("d");
                        break;
                    }
                }
            }

            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.optJSONObject(i);
                    if (jsonObject.optInt("t") == 8) {
                        if (Constant.getApi()) {
                            url = jsonObject.optString("testweburl");
                        } else {
                            url = jsonObject.optString("weburl");
                        }
                        Common.println("服务url: " + url);
                        break;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mWebViewAchieve = new WebViewAchieve(mActivity, webview, url, new HomeWidgetUtil.IClickListener() {
            @Override
            public void clickListener(JSONObject jsonObject) {
                startActivityUtil.startActivity(jsonObject, null);
            }
        }, new TemplateFour.IDataLoadCompletedLinstener() {
            @Override
            public void onDataLoadCompleted(int progress) {
                // The dialog closes only when loading reaches 100.
                if (progress == 100) {
                    dialog.progressDialogClose();
                }
            }

            // Chat-service availability is not used in this fragment.
            @Override
            public void onHXServiceLinstener(String haveHXService, String im) {
            }
        }, new TemplateFour.ITitleChangedLinstener() {
            @Override
            public void onTitleChanged(String title) {
                header.setHeaderText(title);
            }
        }, new WebViewAchieve.IShareListener() {

            // Share requests from the page are ignored here.
            @Override
            public void onShare(String sr, String wr, String wu, String au) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
        }
    }

    /**
     * goBack does no check of its own, so the host is expected to call canGoBack first.
     */
    public boolean canGoBack() {
        Common.println(""+webview.canGoBack());
        return webview.canGoBack();
    }

    public void goBack() {
        webview.goBack();
    }

    /**
     * Both bridge methods take their arguments as strings from page script and post the work to a
     * Handler instead of acting inside the call.
     */
    class ServerJavaScriptInterface {
        @JavascriptInterface
        public void startInformationDesk(final String fid, final String dx,
                                         final String dy) {
            System.out.println("devlog-fid: " + fid + "; " + dx + "--" + dy);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    startMapGotoActivity(fid, dx, dy);
                }
            });
        }

        @JavascriptInterface
        public void startCalling(final String phone) {
            System.out.println("devlog-phoneNumber:" + phone);
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    Common.callPhone(phone, mActivity);
                }
            });
        }

        /**
         * Coordinates are parsed as floats; a value that cannot be parsed is logged and the map is
         * not opened. The point gets fixed address, name, industry and floor labels and goes to
         * MapGotoActivity in serialized form with request_type 3.
         */
        private void startMapGotoActivity(String fid, String dx, String dy) {
            MapPoint mp = new MapPoint();
            mp.setFid(fid);
            try {
                mp.setX(Float.valueOf(dx));
                mp.setY(Float.valueOf(dy));
            } catch (NumberFormatException e) {
                Common.println("服务台坐标有误: " + dx + ", " + dy);
                return;
            }
            mp.setAddr("未知");
            mp.setName("服务台");
            mp.setIndustry("公共设施");
            mp.setFloorName("未知");
            Intent it = new Intent(mActivity, MapGotoActivity.class);
            it.putExtra("name", mp.getName());
            it.putExtra("request_type", 3);
            it.putExtra("map_choosed_point", mp.asSaveString());
            mActivity.startActivity(it);
        }

    }
}
