/*
 * Drives the splash-screen handoff. It starts an ad-list request and, separately, posts a task
 * that runs two seconds later and chooses the next screen. The first launch goes to
 * FristLoginActivity. On later launches, it uses the ad the request returned if that has arrived;
 * otherwise it uses the cached ad from AdvertisementDB when the cache was saved under the same API
 * mode. An ad with an image or a link opens AdvertisementActivity, and no ad opens MainActivity.
 * The context must be an Activity, because it is finished after the handoff.
 */
package com.garravio.brinotra.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.garravio.brinotra.AdvertisementActivity;
import com.garravio.brinotra.FristLoginActivity;
import com.garravio.brinotra.MainActivity;
import com.garravio.brinotra.data.MallData;
import com.garravio.brinotra.db.AdvertisementDB;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartUtils {

    /**
     * Written by the response listener and read by the delayed task. Volley delivers responses on
     * the main thread, and the Handler posts to the looper of the thread that called start.
     */
    private String imgUrl = "";
    private String url = "";

    public void start(final Context context) {

        Map<String, String> map = new HashMap<String, String>();
        WebAPI.getInstance(context).requestPost(Constant.GET_ADLIST, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                try {
                    JSONObject json = new JSONObject(response);
                    // Responses whose "m" is not 1 leave the fields and the cache unchanged.
                    if (json.optInt("m") == 1) {


                        JSONArray jsonArray = json.optJSONArray("d");

                        // Only the first ad in the list is cached and shown.
                        if (jsonArray != null && jsonArray.length() > 0) {

                            AdvertisementDB db = new AdvertisementDB(context);
                            // The cached ad is tagged with the current Constant.getApi() value
                            // under "istest", so a cache saved under the other API mode is skipped
                            // later.
                            db.insertAdvertisementInfo(jsonArray.optJSONObject(0).put("istest", Constant.getApi()).toString());

                            imgUrl = jsonArray.optJSONObject(0).optString("adp");
                            url = jsonArray.optJSONObject(0).optString("url");
                        } else {
                            // An empty or missing list clears the cached ad for the current mall
                            // id, so a stale ad is not shown on later launches.
                            AdvertisementDB db = new AdvertisementDB(context);
                            db.delete(Common.getMid(context));
                            Common.println("delete DB");
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        // After 2000 ms, the task decides using whatever the request has written by then.
        new Handler().postDelayed(new Runnable() {
            public void run() {

                Intent i = null;

                // An empty first-launch flag sends the user to first login and stores "false", so
                // later launches skip this branch.
                if (TextUtils.isEmpty(MallData.getFrist(context))) {
                    MallData.setFrist(context, "false");
                    i = new Intent(context, FristLoginActivity.class);

                } else {

                    // The cache is read only when the network supplied neither an image nor a
                    // link.
                    if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(url)) {

                        // 使用本地缓存的广告
                        JSONObject advertiseJson = new AdvertisementDB(context).getAdvertisement();
                        Common.println("advertiseJson == " + advertiseJson);
                        // The cache is used only if its istest value matches the current mode. For
                        // example, an ad cached with true is ignored while Constant.getApi()
                        // returns false.
                        if (null!=advertiseJson
                                && (advertiseJson.optBoolean("istest") == Constant.getApi())) {
                            imgUrl = advertiseJson.optString("adp");
                            url = advertiseJson.optString("url");
                        }
                    }

                    if (TextUtils.isEmpty(imgUrl) && TextUtils.isEmpty(url)) {
                        i = new Intent(context, MainActivity.class);
                    } else {
                        i = new Intent(context, AdvertisementActivity.class);
                        i.putExtra("url", url);
                        i.putExtra("imgUrl", imgUrl);
                    }
                }

                // The cast to Activity means start must be given an Activity context.
                context.startActivity(i);
                ((Activity) context).finish();
            }
        }, 2000);


    }
}
