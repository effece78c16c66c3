/*
 * Shows one page of promotions for the "type", "cid" and "scid" held in its arguments. Type 1
 * picks the small-item adapter and any other value picks the big-item adapter. getViews builds the
 * request parameters and registers a placeholder item on a PullToRefreshV1 before calling getView.
 * It then passes the endpoint, the parameters, the shared list and the adapter to getView, and
 * adds the returned view to the "lin" layout. A tapped item opens a web page when it carries a
 * usable "url", and otherwise opens the activity details screen for its "id".
 */
package com.garravio.brinotra.preferential;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.activity.ActivitiesDetailsActivityV4;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.pull.PullToRefreshV1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 特惠
 *
 */
public class PreferentialFragmentV5 extends Fragment {

    private int type = 1; //1-小图 其他-大图
    private View view;
    private LinearLayout lin;
    /**
     * Both default to 0 when the arguments lack them, and are sent unchanged as request
     * parameters.
     */
    private int cid = 0, scid = 0;
    private BaseAdapter mAdapter;
    /**
     * The adapter is built over this list, and onDataLoaded swaps in the list PullToRefreshV1
     * reports, so clicks index the data it loaded.
     */
    private ArrayList<JSONObject> arrayList;
    private Activity mActivity;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the root's own layout parameters from XML are
        // not applied against the container.
        view = inflater.inflate(R.layout.preferential_fragment_v5, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // getArguments() must be non-null here; creatFragment in the main fragment always sets a
        // bundle before adding this fragment.
        type = getArguments().getInt("type", 1);

        cid = getArguments().getInt("cid", 0);
        scid = getArguments().getInt("scid", 0);
        Common.println("type:" + type + ":cid:" + cid + ":scid:" + scid);

        // Must come after mActivity is set, because the adapters and PullToRefreshV1 are built
        // from it.
        getViews();
    }

    private void getViews() {
        lin = (LinearLayout) view.findViewById(R.id.lin);
        arrayList = new ArrayList<JSONObject>();
        if (type == 1) {
            mAdapter = new PreferentialSmallAdapterV4(mActivity, arrayList);
        } else {
            mAdapter = new PreferentialBigAdapterV4(mActivity, arrayList);
        }
        // Example: cid 5 and scid 0 give {t=0, cid=5, scid=0}.
        Map<String, String> map = new HashMap<String, String>();
        map.put("t", "0");
        map.put("cid", cid + "");
        map.put("scid", scid + "");

        PullToRefreshV1 ptr = new PullToRefreshV1(mActivity);

        setNullJSONObj(ptr);

        View view = ptr.getView(Constant.MALL_PROMOTION_LIST, map, arrayList,
                mAdapter, new PullToRefreshV1.IPullToRefreshListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int arg2, long arg3) {
                        // The click position is used directly as the index into the current list.
                        JSONObject jsonObject = arrayList.get(arg2);
                        Common.println("jsonObject:" + jsonObject);
                        String url = "";
                        if (jsonObject.optString("url") != null) {
                            url = jsonObject.optString("url");
                        }
                        //点击跳转
                        if (TextUtils.isEmpty(url) || url.equals("null")) {
                            // A missing "id" yields 0, which is still passed on as "pid".
                            int pid = jsonObject.optInt("id");
                            Intent intent = new Intent(mActivity,
                                    ActivitiesDetailsActivityV4.class);
                            intent.putExtra("pid", pid);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(mActivity, NewWebViewActivity.class);
                            intent.putExtra("url", url);
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onDataLoaded(JSONObject jsonObject,
                                             ArrayList<JSONObject> marrayList) {
                        // Keeps the reference the loader uses, so later clicks see freshly loaded
                        // rows.
                        arrayList = marrayList;
                    }
                });
        lin.addView(view);
    }

    /**
     * Builds a placeholder item with id -1 and the text "null" in each listed field, then hands it
     * to setNullJsonNode.
     */
    private void setNullJSONObj(PullToRefreshV1 ptr) {
        JSONObject json = new JSONObject();
        try {
            json.put("id", -1);
            json.put("p", "null");
            json.put("n", "null");
            json.put("a", "null");
            json.put("st", "null");
            json.put("et", "null");
            json.put("sn", "null");

            // Reached only if every put succeeded; a JSONException is just logged, and no
            // placeholder is set.
            ptr.setNullJsonNode(json);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

}
