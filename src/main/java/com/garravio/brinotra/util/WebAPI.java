/*
 * Wraps one shared Volley request queue for form POSTs to the backend, plus blocking upload
 * helpers. Every requestPost overload that takes a parameter map hands off to request. request
 * logs the map and, when isParams is true, fills it with user, device, location and app fields and
 * a signature at the moment Volley asks for the body. getUserInfo uses this path to refresh the
 * stored user profile. The upload methods bypass Volley and block the calling thread; each returns
 * "mc/" plus the response body, or an empty string on failure.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.garravio.brinotra.chat.ChatLoginHelper;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.config.UserVipCardConfig;
import com.garravio.brinotra.data.SharedPreferencesData;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description web请求api
 */
public class WebAPI {
    /**
     * A process-wide instance; whichever context creates it stays bound to the queue and to the
     * parameter helpers.
     */
    private static WebAPI api = null;
    private RequestQueue requestQueue;
    private Context context;

    public WebAPI(Context context) {
        this.context = context;
        requestQueue = Volley.newRequestQueue(context);
    }

    /**
     * The first context passed in is kept for the life of the process, and contexts passed in
     * later are ignored. There is no synchronization.
     */
    public static WebAPI getInstance(Context context) {
        if (api == null) {
            api = new WebAPI(context);
        }
        return api;
    }

    public void requestPost(final int mid, final String url, final Map<String, String> params, boolean isSize, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        request(mid, url, params, responseListener, errorListener, true);
    }

    /**
     * Sends the request with system parameters, using the given mid instead of the stored mall id.
     */
    public void requestPost(final int mid, final String url, final Map<String, String> params, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
        request(mid, url, params, responseListener, errorListener, true);
    }

    /**
     * A mid of -1 tells setSystemParams to use Common.getMid instead.
     */
    public void requestPost(final String url,
                            final Map<String, String> params,
                            Response.Listener<String> responseListener,
                            Response.ErrorListener errorListener) {
        request(-1, url, params, responseListener, errorListener, true);
    }

    /**
     * With isParams false, the map is sent exactly as given, with no system fields or signature.
     */
    public void requestPost(final String url,
                            final Map<String, String> params,
                            Response.Listener<String> responseListener,
                            Response.ErrorListener errorListener,
                            boolean isParams) {
        request(-1, url, params, responseListener, errorListener, isParams);
    }

    /**
     * Sends a POST with no form body, since getParams is not overridden.
     */
    public void requestPost(final String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {

        StringRequest postRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
        };
        // Sets a 60 s timeout with zero retries, so the backoff multiplier never comes into play.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 0.1f));
        // Requests are tagged with their URL, so cancelAllByTag(url) cancels every pending call to
        // that endpoint.
        postRequest.setTag(url);
        requestQueue.add(postRequest);
        requestQueue.start();
    }

    public void cancelAll(Context tag) {
        requestQueue.cancelAll(tag);
    }

    /**
     * Volley's cancelAll(Object) throws on a null tag, so null is filtered out here.
     */
    public void cancelAllByTag(Object tag) {
        if (tag != null) {
            requestQueue.cancelAll(tag);
        }
    }

    private void request(final int mid,
                         final String url,
                         final Map<String, String> params,
                         Response.Listener<String> responseListener,
                         Response.ErrorListener errorListener, final boolean isParams) {
        // Logging runs before the system fields are added, so the log shows only the caller's own
        // fields.
        log(url, params);
        StringRequest postRequest = new StringRequest(Request.Method.POST, url, responseListener, errorListener) {
            // Volley calls this when it builds the body. The caller's map is filled in place, so
            // afterwards it still holds the added fields and the signature.
            @Override
            protected Map<String, String> getParams() {
                if (isParams) {
                    setSystemParams(mid, context, url, params);
                }
                return params;
            }
        };
        postRequest.setRetryPolicy(new DefaultRetryPolicy(60000, 0, 0.1f));
        postRequest.setTag(url);
        requestQueue.add(postRequest);
        requestQueue.start();
    }

    /**
     * Joins the non-null entries as key=value pairs separated by "&"; for example, {a=1, b=2}
     * becomes "a=1&b=2", in HashMap iteration order.
     */
    private void log(String url, Map<String, String> params) {
        StringBuilder sendPara = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                String key = entry.getKey();
                String value = entry.getValue();
                sendPara.append(key + "=" + value + "&");
            } else {
                Common.println("空值:" + entry.getKey());
            }
        }
        // The length check keeps an empty map from deleting from an empty builder.
        if (sendPara.length() > 0) {
            sendPara.delete(sendPara.length() - 1, sendPara.length());
        }
        Common.println("传入参数:" + url + "?" + sendPara.toString());
    }

    /**
     * Refreshes the stored profile from the server. On both success and error it runs the VIP card
     * setup and, if chat is enabled, the chat account check. Only a response with m = 1 updates
     * the name, phone and gender and rewrites the uid/token file.
     */
    public void getUserInfo() {
        Map<String, String> map = new HashMap<String, String>();
        getInstance(context).requestPost(Constant.USER_INFO_CACHE, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {

                    // This runs before the body is parsed, so it happens even when the body is not
                    // valid JSON.
                    if (ReleaseConfig.isOpenHXChat(context))
                        ChatLoginHelper.checkHXAccount(context);

                    UserVipCardConfig.setVIPCardNumber(context);

                    JSONObject jObj = new JSONObject(response);
                    // getInt throws when "m" is missing; the catch below then skips every update.
                    boolean result = jObj.getInt("m") == 1;
                    if (result) {
                        UserData.setUserName(context, jObj.optString("n"));
                        UserData.setUserPhone(context, jObj.optString("mb"));
                        UserData.setUserSex(context, jObj.optString("g"));
                        setUserInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                Common.println("error:" + error.getMessage());
                UserVipCardConfig.setVIPCardNumber(context);

                if (ReleaseConfig.isOpenHXChat(context))
                    ChatLoginHelper.checkHXAccount(context);
            }
        });
    }

    /**
     * Writes the stored uid and token through Common.writeUserInfo into "beacons" under the app's
     * files directory.
     */
    private void setUserInfo() {
        String uid = UserData.getUserUID(context);
        String userToken = UserData.getUserToken(context);

        System.out.println("userinfo - uid: " + uid);

        Common.writeUserInfo(context.getFilesDir() + "/beacons", uid, userToken);
    }

    /**
     * Adds the common request fields and then a signature over all of them. The map must be
     * mutable.
     */
    private void setSystemParams(int mid, Context context, String url, Map<String, String> params) {
        String uuid = SystemInfoUtil.getUniqueID(context);
        BaiduLocationAPI mBaidu = BaiduLocationAPI.getInstance(context.getApplicationContext());
        String ip = SystemInfoUtil.getIpAddress(context);
        params.put("t2", UserData.getUserToken(context));

        params.put("_s", "1");
        params.put("_uuid", uuid);
        params.put("_ip", ip);
        params.put("m", UserData.getUserUID(context));
        // A mid of -1 falls back to the stored mall id; any other value is sent as given.
        if (mid == -1) {
            params.put("mid", Common.getMid(context) + "");
        } else {
            params.put("mid", "" + mid);
        }
        // Location fields come from the cached location only when it has a city. Otherwise the
        // city and address are sent empty and the coordinates as "0".
        if (mBaidu.mBDLocation != null && mBaidu.mBDLocation.getCity() != null) {
            params.put("_c", mBaidu.mBDLocation.getCity());
            params.put("_lo", mBaidu.mBDLocation.getLongitude() + "");
            params.put("_la", mBaidu.mBDLocation.getLatitude() + "");
            params.put("_addr", mBaidu.mBDLocation.getAddrStr() + "");
        } else {
            BaiduLocationAPI.getInstance(context);
            params.put("_c", "");
            params.put("_lo", "0");
            params.put("_la", "0");
            params.put("_addr", "");
        }
        params.put("_av", SystemInfoUtil.getVersionCode(context));
        params.put("_avn", SystemInfoUtil.getVersionName(context));
        params.put("_i", SystemInfoUtil.getUniqueID(context));
        params.put("_pm", SystemInfoUtil.getMODEL());
        params.put("_pv", SystemInfoUtil.getRELEASE());
        // If reading the screen size throws, both dimensions are sent as "0" and the request still
        // goes out.
        try {
            params.put("_sw", String.valueOf(Common.getWidth(context)));
            params.put("_sh", String.valueOf(Common.getHeight(context)));

        } catch (Exception e) {
            params.put("_sw", "0");
            params.put("_sh", "0");

            e.printStackTrace();
        }
        params.put("_ma", "1");
        params.put("_ml", "1");
        params.put("_x", "");
        params.put("_y", "");
        params.put("_mc", SystemInfoUtil.getMacAddress(context));

        params.put("_at", String.valueOf(Common.checkMall(context)));

        // 按参数拼接签名原串
        StringBuilder sendPara = new StringBuilder();
        // The string to sign uses the map's iteration order and skips null keys or values; "_sg"
        // itself is added afterwards, so it is not part of the signed text.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                String key = entry.getKey();
                String value = entry.getValue();
                sendPara.append(key + "=" + value + "&");
            } else {
                Common.println("空值:" + entry.getKey());
            }
        }
        if (sendPara.length() > 0) {
            sendPara.delete(sendPara.length() - 1, sendPara.length());
        }
        String token = SharedPreferencesData.getInstance(context).getSharedPreferences("API_Token");
        // The stored API_Token value and the lower-cased URL are appended before hashing. For
        // example, "a=1&b=2" with token "T" and URL "Api/Login" hashes "a=1&b=2Tapi/login".
        String sign = Common.md5shot(String.format("%s%s%s", sendPara.toString(), token, url.toLowerCase()));
        params.put("_sg", sign);
        Common.println("请求参数:" + url + "?" + sendPara.toString());
    }


    /**
     * Method Description:上传文件
     *
     * @param imgFilePath
     * @param folder
     * @return
     */
    public String uploadFile(String imgFilePath, String folder) {
        // Streams the file as the raw POST body in 1 KB chunks and blocks until the reply arrives,
        // so it must run off the main thread. Any exception is caught and yields an empty string.
        String result = "";
        // The upload name is the part after the last "/", with spaces removed below; for example,
        // "/sdcard/a b.jpg" is uploaded as "ab.jpg".
        String fileName = imgFilePath.substring(imgFilePath.lastIndexOf("/") + 1);
        int bufferSize = 1024;
        String uploadAPIURL = Constant.brinotraUploadRootURL + "uploadstream/uploadimages?fileFolder=" + folder + "&filename=" + fileName.replace(" ", "");
        try {
            URL url = new URL(uploadAPIURL);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true); // 允许输入流
            con.setDoOutput(true); // 允许输出流
            con.setUseCaches(false); // 不允许使用缓存
            con.setRequestMethod("POST"); // 请求方式
            con.setRequestProperty("Connection", "Keep-Alive"); // 保持联接
            con.setRequestProperty("Charset", "UTF-8"); // 设置编码
            con.setRequestProperty("Content-Type", "binary/octet-stream");
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            File uploadFile = new File(imgFilePath);
            Common.println("imgFilePath:" + imgFilePath + ":folder:" + folder + ":uploadAPIURL:" + uploadAPIURL + ":fileName:" + fileName + ":uploadFile:" + uploadFile);
            FileInputStream fStream = new FileInputStream(uploadFile);
            byte[] buffer = new byte[bufferSize];
            int length = -1;
            while ((length = fStream.read(buffer)) != -1) {
                ds.write(buffer, 0, length);
            }
            fStream.close();
            ds.flush();
            InputStream is = con.getInputStream(); // 获取返回数据
            StringBuffer response = new StringBuffer();
            int ch;
            // Each byte is cast straight to a char, so only single-byte text in the reply comes
            // back unchanged.
            while ((ch = is.read()) != -1) {
                response.append((char) ch);
            }
            is.close();
            ds.close();
            con.disconnect();
            // The server's reply is prefixed with "mc/" to form the returned value.
            result = "mc/" + response.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Compresses the bitmap to JPEG in memory at the given quality, which Bitmap.compress accepts
     * from 0 to 100, and posts the bytes in one write. imgFilePath is used only to derive the
     * upload name.
     */
    public String uploadBitmap(String imgFilePath, String folder, Bitmap bitmap, int compress) {
        String result = "";
        String fileName = imgFilePath.substring(imgFilePath.lastIndexOf("/") + 1);
        String uploadAPIURL = Constant.brinotraUploadRootURL + "uploadstream/uploadimages?fileFolder=" + folder + "&filename=" + fileName.replace(" ", "");
        try {
            URL url = new URL(uploadAPIURL);
            HttpURLConnection con = (HttpURLConnection) url.openConnection();
            con.setDoInput(true); // 允许输入流
            con.setDoOutput(true); // 允许输出流
            con.setUseCaches(false); // 不允许使用缓存
            con.setRequestMethod("POST"); // 请求方式
            con.setRequestProperty("Connection", "Keep-Alive"); // 保持联接
            con.setRequestProperty("Charset", "UTF-8"); // 设置编码
            con.setRequestProperty("Content-Type", "binary/octet-stream");
            DataOutputStream ds = new DataOutputStream(con.getOutputStream());
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, compress, baos);
            byte[] bytes = baos.toByteArray();
            ds.write(bytes);
            ds.flush();
            InputStream is = con.getInputStream(); // 获取返回数据
            StringBuffer response = new StringBuffer();
            int ch;
            while ((ch = is.read()) != -1) {
                response.append((char) ch);
            }
            is.close();
            ds.close();
            con.disconnect();
            result = "mc/" + response.toString();
        } catch (Exception e) {
            // On failure, only the exception text is logged and the empty string is returned.
            Log.e("123", e.toString());
        }
        return result;
    }
}
