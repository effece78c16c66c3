/*
 * Decides whether the app should offer Wi-Fi authentication and reports the answer through
 * IShowAuthViewListener.onShowAuth. getSSID loads the expected network name into the static SSID,
 * and checkSSID compares it with the device's current SSID. On a match, checkUserOfLine asks a
 * portal server for a "msg" code. Depending on that code it either reports directly, or fetches a
 * page, pulls the first http URL out of it with getUrl and posts to that URL in upladMac. Portal
 * fields returned along the way are stored through CydycData, which exit later reads, and every
 * request address passes through local.
 */
package com.garravio.brinotra.internet;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.data.CydycData;
import com.garravio.brinotra.db.MallInfoDB;
import com.garravio.brinotra.entity.MallInfo;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.SystemInfoUtil;
import com.garravio.brinotra.util.WebAPI;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiAuthUtil {
    /**
     * Used for every request, for CydycData storage, and for the extra instances created only to
     * call saveLog; saveLog reads nothing but this context, so those instances act like this one.
     */
    private Context context;
    /**
     * Set only by getSSID, and every later callback reports through it, so getSSID must run before
     * checkUserOfLine, upladMac or any other step that can reach onShowAuth.
     */
    private IShowAuthViewListener listener;
    /**
     * Static, so all instances share it; getSSID replaces it with the server's value only when the
     * response has "m" equal to 1, otherwise this default stays in use.
     */
    public static String SSID = "CYjoycityWifi-free";

    public static String TAG = "朝大上网认证";

    public WifiAuthUtil(Context context) {
        this.context = context;
    }

    /**
     * Test mode skips the server and checks against the current SSID value at once. Outside test
     * mode nothing happens when Common.isConnect is false, and the listener is also never called
     * if the response lacks "m" == 1, is not JSON, or the request fails.
     */
    public void getSSID(final IShowAuthViewListener listenerTemp) {
        this.listener = listenerTemp;
        if (isTest) {
            checkSSID();
        } else {
            if (Common.isConnect(context)) {
                WebAPI.getInstance(context).requestPost(Constant.SSID, new HashMap<String, String>(), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String arg0) {

                        try {
                            JSONObject jsonObject = new JSONObject(arg0);
                            if (jsonObject.optInt("m") == 1) {
                                String ssid = jsonObject.optString("ssid");
                                // Written to the static field before checkSSID runs, so the
                                // comparison and every later onShowAuth call use the server's
                                // name.
                                SSID = ssid;
                                checkSSID();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {

                    }
                });

            }
        }
    }

    /**
     * Matching is by substring, so a device SSID wrapped in quotes, such as
     * "\"CYjoycityWifi-free\"", still matches the plain name. A mismatch ends the flow with
     * onShowAuth(false, false, "").
     */
    private void checkSSID() {
        new WifiAuthUtil(context).saveLog(TAG + "服务端获取到的SSID:" + SSID + ":本地获取到的SSID:" + SystemInfoUtil.getSSID(context));
        if (SystemInfoUtil.getSSID(context).contains(SSID)) {
            new WifiAuthUtil(context).saveLog(TAG + "连接到了商场wifi:");
            checkUserOfLine();
        } else {
            new WifiAuthUtil(context).saveLog(TAG + "没连接朝大的网络:");
            listener.onShowAuth(false, false, "");
        }
    }


    /**
     * Requests one location fix, then stops location updates on the first callback. It measures
     * the distance to the mall coordinates held in MallInfoDB. A null location is only logged, and
     * the listener is not called.
     */
    private void checkDistance() {
        new WifiAuthUtil(context).saveLog(TAG + "室外定位");
        BaiduLocationAPI.getInstance(context).requestLocationInfo(new BaiduLocationAPI.SuccessLocationListenner() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                //禁用定位
                BaiduLocationAPI.getInstance(context).stop();
                Common.println("location:" + location);
                if (location != null) {
                    Common.println("定位成功");
                    double lng = location.getLongitude();
                    double lat = location.getLatitude();
                    Common.println("lat:" + lat + ":lng:" + lng);
                    MallInfo mall = new MallInfoDB(context).getMallInfo();
                    // Units follow Common.geoDistance; the log text below treats the threshold of
                    // 1 as one kilometer.
                    double d = Common.geoDistance(mall.getLng(), mall.getLat(), lng, lat);
                    new WifiAuthUtil(context).saveLog(TAG + "定位成功：定位到的坐标lng:" + lng + ":lat:" + lat + ":商场坐标:lng：" + mall.getLng() + ":lat:" + mall.getLat());
                    // Test mode shows the button whatever the distance, but only after the
                    // coordinates have been logged.
                    if (isTest) {
                        listener.onShowAuth(true, false, SSID);
                        return;
                    }
                    if (d <= 1) {
                        new WifiAuthUtil(context).saveLog(TAG + "在一公里以内显示wifi认证按钮");
                        listener.onShowAuth(true, false, SSID);
                    } else {
                        new WifiAuthUtil(context).saveLog(TAG + "在一公里以外");
                        listener.onShowAuth(false, false, "");
                    }

                } else {
                    new WifiAuthUtil(context).saveLog(TAG + "定位失败");
                    Common.println("定位失败");
                }
            }
        });
    }

    /**
     * Both branches send the same online-status request; they differ only in how they follow up on
     * msg codes 0 to 2.
     */
    public void checkUserOfLine() {
        if (isTest) {
            testIsUserOfLine();
        } else {
            isUserOfLine();
        }
    }


    /**
     * Unlike isUserOfLine, codes 0 to 2 post straight to the fixed page address through upladMac
     * instead of extracting an address from that page.
     */
    private void testIsUserOfLine() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("marketId", "539020d8b97dee0e6c48b6ff");
        String IP = SystemInfoUtil.getLocalIpAddressByWifi(context);
        param.put("userip", IP);
        saveLog(TAG + "判断用户是否在请求参数:marketId=539020d8b97dee0e6c48b6ff&userip=" + IP);
        WebAPI.getInstance(context).requestPost(local("http://10.5.4.11:8888/ifOnline.html"), param, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                Common.println("isUserOfLine返回数据:" + str);
                saveLog(TAG + "判断用户是否在线返回数据:" + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int msg = jsonObject.optInt("msg");
                    jsonObject = jsonObject.optJSONObject("result");
                    // Only codes 1 and 3 carry a "result" object whose fields are saved here;
                    // codes 0 and 2 leave the stored values as they were.
                    if (msg == 1 || msg == 3) {
                        String marketId = jsonObject.optString("marketId");
                        String endUserMac = jsonObject.optString("endUserMac");
                        String userurl = jsonObject.optString("userurl");
                        String userip = jsonObject.optString("userip");
                        CydycData.setMarketId(context, marketId);
                        CydycData.setendUserMac(context, endUserMac);
                        CydycData.setUserUrl(context, userurl);
                        CydycData.setUserip(context, userip);
                    }
                    // Codes 0, 1 and 2 continue to upladMac, and 3 reports no button with wifi
                    // true. Any other code ends without calling the listener.
                    if (msg == 0) {
                        upladMac(local("http://www.baidu.com?isAppClient=1"));
                    } else if (msg == 1) {
                        upladMac(local("http://www.baidu.com?isAppClient=1"));
                    } else if (msg == 2) {
                        upladMac(local("http://www.baidu.com?isAppClient=1"));
                    } else if (msg == 3) {
                        listener.onShowAuth(false, true, SSID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // A failed status request falls back to showing the authentication button.
                listener.onShowAuth(true, true, SSID);
                Common.println("isUserOfLine返回异常:" + arg0.getMessage());
                saveLog(context + "isUserOfLine返回异常:" + arg0.getMessage());

            }
        });
    }

    //判断用户是否在线
    private void isUserOfLine() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("marketId", "539020d8b97dee0e6c48b6ff");
        String IP = SystemInfoUtil.getLocalIpAddressByWifi(context);
        param.put("userip", IP);
        saveLog(TAG + "判断用户是否在请求参数:marketId=539020d8b97dee0e6c48b6ff&userip=" + IP);
        // Same request as testIsUserOfLine: the fixed market id plus the device's Wi-Fi IP address
        // from SystemInfoUtil.
        WebAPI.getInstance(context).requestPost(local("http://10.5.4.11:8888/ifOnline.html"), param, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                Common.println("isUserOfLine返回数据:" + str);
                saveLog(TAG + "判断用户是否在线返回数据:" + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int msg = jsonObject.optInt("msg");
                    jsonObject = jsonObject.optJSONObject("result");
                    if (msg == 1 || msg == 3) {
                        String marketId = jsonObject.optString("marketId");
                        String endUserMac = jsonObject.optString("endUserMac");
                        String userurl = jsonObject.optString("userurl");
                        String userip = jsonObject.optString("userip");
                        CydycData.setMarketId(context, marketId);
                        CydycData.setendUserMac(context, endUserMac);
                        CydycData.setUserUrl(context, userurl);
                        CydycData.setUserip(context, userip);
                    }
                    // Codes 0 to 2 go through getCheckIsInternetUrl, which discovers the
                    // authentication address from the fetched page rather than using a fixed one.
                    if (msg == 0) {
                        getCheckIsInternetUrl();
                    } else if (msg == 1) {
                        getCheckIsInternetUrl();
                    } else if (msg == 2) {
                        getCheckIsInternetUrl();
                    } else if (msg == 3) {
                        listener.onShowAuth(false, true, SSID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                listener.onShowAuth(true, true, SSID);
                Common.println("isUserOfLine返回异常:" + arg0.getMessage());
                saveLog(context + "isUserOfLine返回异常:" + arg0.getMessage());
            }
        });
    }

    //获取上网认证请求URL
    private void getCheckIsInternetUrl() {
        // Fetches a page and scans the body for an address to post to. If none is found the flow
        // stops without any listener call, while a request error shows the button.
        Map<String, String> param = new HashMap<String, String>();
        WebAPI.getInstance(context).requestPost(local("http://www.baidu.com?isAppClient=1"), param, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                saveLog(TAG + "访问朝大网络华三返回数据：" + str);
                String reslutUrl = interceptionUrl(str);
                saveLog(TAG + "截取地址：" + reslutUrl);
                if (!TextUtils.isEmpty(reslutUrl)) {
                    upladMac(reslutUrl);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                listener.onShowAuth(true, true, SSID);
                saveLog(TAG + "getCheckIsInternetUrl异常：" + arg0.getMessage());
            }
        });
    }

    /**
     * Plain delegate to getUrl; the argument is the whole response body, not a URL.
     */
    private String interceptionUrl(String url) {
        return getUrl(url);
    }


    //    判断字符串里面是否包含网址
    public String getUrl(String s) {
        String url = "";
        Pattern pattern = Pattern.compile("http://[\\w\\.\\-/:?=&]+");
        Matcher matcher = pattern.matcher(s);
        if (matcher.find()) {
            url = matcher.group();
        }

        // Empty when nothing matches, which getCheckIsInternetUrl checks with TextUtils.isEmpty
        // before going on.
        return url;
    }

    //上网认证
    public void upladMac(final String url) {
        Map<String, String> param = new HashMap<String, String>();
        WebAPI.getInstance(context).requestPost(url, param, new Response.Listener<String>() {
            @Override
            public void onResponse(String str) {
                Common.println("upladMac返回数据:" + str);
                saveLog(TAG + "upladMac返回数据：" + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int msg = jsonObject.optInt("msg");
                    jsonObject = jsonObject.optJSONObject("result");
                    if (msg == 0 || msg == 1 || msg == 2) {
                        String marketId = jsonObject.optString("marketId");
                        String endUserMac = jsonObject.optString("endUserMac");
                        String userurl = jsonObject.optString("userurl");
                        String userip = jsonObject.optString("userip");
                        CydycData.setMarketId(context, marketId);
                        CydycData.setendUserMac(context, endUserMac);
                        CydycData.setUserUrl(context, userurl);
                        CydycData.setUserip(context, userip);
                    }
                    if (msg == 0) {
                        listener.onShowAuth(true, true, SSID);
                    } else if (msg == 1) {
                        listener.onShowAuth(false, true, SSID);
                    } else if (msg == 2) {
                        listener.onShowAuth(true, true, SSID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // The failing address is put into the log so it shows which step of the chain
                // broke.
                listener.onShowAuth(true, true, SSID);
                saveLog(TAG + url + "异常：" + arg0.getMessage());
            }
        });
    }

    /**
     * Static switch shared by all instances; it changes the branches taken in getSSID,
     * checkDistance and checkUserOfLine.
     */
    public static boolean isTest = false;

    /**
     * Depends on marketId and endUserMac saved by an earlier status or upladMac response; before
     * any such response the stored values are whatever CydycData returns by default. The raw
     * response is shown in a long toast, and errors are ignored.
     */
    public void exit() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("marketId", CydycData.getMarketId(context));
        param.put("endUserMac", CydycData.getEndUserMac(context));
        WebAPI.getInstance(context).requestPost(local("http://10.5.4.11:8888/appOffLine.html"), param, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {
                Toast.makeText(context, "返回数据:" + arg0, Toast.LENGTH_LONG).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
    }


    /**
     * wifi is false only on the checkSSID mismatch and in checkDistance; every call made after a
     * matching SSID passes true. ssid is empty when the button is hidden for not being on the
     * network or out of range.
     */
    public interface IShowAuthViewListener {
        public void onShowAuth(boolean showAuth, boolean wifi, String ssid);
    }

    /**
     * Fire-and-forget: each call sends one POST with the message under "e", and both the response
     * and any error are discarded, so logging never affects the flow.
     */
    public void saveLog(String errSting) {
        Map<String, String> param = new HashMap<String, String>();
        param.put("e", errSting);
        WebAPI.getInstance(context).requestPost(local("http://openapi.app.example/app/LogSystemError"), param, new Response.Listener<String>() {
            @Override
            public void onResponse(String arg0) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {

            }
        });
    }

    public static final int WIFI_AUTH_SUCCESS = 1048;

    // The system property brinotra.server points these fixed addresses at another server (unset on a phone).
    private static String local(String url) {
        String server = System.getProperty("brinotra.server");
        // The scheme and host are swapped for the property value and the path and query are kept.
        // With the property set to S, an address ending in "/ifOnline.html" becomes
        // S/ifOnline.html, and one with "?isAppClient=1" right after the host becomes
        // S?isAppClient=1.
        return server == null ? url : server + url.replaceFirst("^http://[^/?]*", "");
    }
}
