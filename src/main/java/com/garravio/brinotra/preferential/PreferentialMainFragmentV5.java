/*
 * Builds the promotion screen with a header, first-level category tabs and a second-level filter,
 * then shows the matching list in R.id.promotion_fra. onActivityCreated reads the optional
 * "cid"/"scid", binds the widgets through getViews, and then runs getData, which posts t=2 to the
 * category endpoint. A response whose "l" array is non-empty feeds the tab names, and "sl" feeds
 * the filter. Otherwise a type-1 list with no category is shown. cid and scid act as one-shot
 * preselections: each is reset to 0 once used, so later taps start at index 0.
 */
package com.garravio.brinotra.preferential;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.TabWidget;
import com.garravio.brinotra.widget.header.PromotionFilterV2;
import com.garravio.brinotra.widget.header.TabHeader;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferentialMainFragmentV5 extends Fragment implements View.OnClickListener {
    private Activity mActivity;
    private View view;
    private LinearLayout filterLin;
    private TabWidget tab;
    private PromotionFilterV2 filter;
    /**
     * When false, the header's left button is hidden instead of closing the activity.
     */
    private boolean isShowBack = true;
    private FragmentTransaction ft;
    private PreferentialFragmentV5 preferentialFragmentV5;
    private TabHeader tabHeader;
    private int cid = 0, scid = 0;
    /**
     * Written only by the TabHeader branch of initTabHeader.
     */
    private int firstFilterIndex = 0;//一级筛选index
    private LoadingView mLoadingView;
    /**
     * Supplies the fragment manager used by creatFragment; it is set by a constructor or, failing
     * that, in onActivityCreated.
     */
    private FragmentActivity mFragmentActivity;

    public PreferentialMainFragmentV5() {
        super();
    }

    /**
     * The constructors that take an activity set mFragmentActivity, and creatFragment needs it for
     * the fragment manager; a fragment the system recreates takes its activity.
     */
    public PreferentialMainFragmentV5(FragmentActivity fragmentActivity) {
        mFragmentActivity = fragmentActivity;
    }

    public PreferentialMainFragmentV5(boolean isShowBack, FragmentActivity fragmentActivity) {
        super();
        this.isShowBack = isShowBack;
        mFragmentActivity = fragmentActivity;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.promotion_main_v5, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = getActivity();
        // Covers the no-argument constructor, so creatFragment always has a manager.
        if (mFragmentActivity == null) {
            mFragmentActivity = getActivity();
        }
        Bundle bundle = getArguments();
        // Unlike PreferentialFragmentV5, arguments are optional here; without them both ids stay
        // 0.
        if (bundle != null) {
            cid = bundle.getInt("cid", 0);
            scid = bundle.getInt("scid", 0);
        }
        Common.println("cid:" + cid + ":scid:" + scid);
        // getViews must run first, because getData and its response use mLoadingView, tab and
        // tabHeader.
        getViews();
        getData();


    }

    private void getViews() {
        filterLin = (LinearLayout) view.findViewById(R.id.filter_lin);

        tabHeader = (TabHeader) view.findViewById(R.id.tab_header);
        tabHeader.setLineVisible(View.GONE);
        tab = (TabWidget) view.findViewById(R.id.tab);
        filter = (PromotionFilterV2) view.findViewById(R.id.filter);

        mLoadingView = (LoadingView) view.findViewById(R.id.loadingpage);
        // Tapping the failure view simply repeats the whole category request.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }

        });

        // The result of checkMall decides the layout: 27 shows the TabWidget with a titled header,
        // and any other value uses the header's own tabs. initTabHeader branches on these
        // visibilities.
        if (Common.checkMall(mActivity) == 27) {
            tab.setVisibility(View.VISIBLE);
            tabHeader.setVisibility(View.VISIBLE);
            tabHeader.initText("优惠");
        } else {
            tab.setVisibility(View.GONE);
            tabHeader.setVisibility(View.VISIBLE);
        }

        // The left button closes the activity through onClick only when isShowBack is true.
        if (!isShowBack) {
            tabHeader.setLeftVisibility(View.INVISIBLE);
        } else {
            tabHeader.setLeftClickListener(this);
        }
    }

    private void getData() {
        // Success hides the loading view before parsing. A network error or a JSON parse failure
        // calls setShowLoading(false) instead.
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("t", 2 + "");
        WebAPI.getInstance(mActivity).requestPost(Constant.GET_CATEGORY_TAB_LIST, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                mLoadingView.setVisibility(View.GONE);
                Common.println("response == " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    final JSONArray firstJsonArray = jsonObject.optJSONArray("l");
                    final JSONArray secondJsonArray = jsonObject.optJSONArray("sl");
                    // Both the missing and the empty "l" cases fall through to creatFragment(1, 0,
                    // 0): a small-item list with no category.
                    if (firstJsonArray != null && firstJsonArray.length() > 0) {
                        initTabHeader(firstJsonArray, secondJsonArray);
                    } else {
                        creatFragment(1, 0, 0);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLoadingView.setShowLoading(false);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                mLoadingView.setShowLoading(false);
            }
        });
    }


    /**
     * Repeats the caller's empty check, so a null or empty array leaves the tabs untouched.
     */
    private void initTabHeader(final JSONArray firstJsonArray, final JSONArray secondJsonArray) {
        if (firstJsonArray == null || firstJsonArray.length() == 0)
            return;
        //字符串数组用于一级筛选
        String[] tabNameStr = new String[firstJsonArray.length()];
        for (int i = 0; i < firstJsonArray.length(); i++) {
            // Each tab label comes from the entry's "val" field, in array order.
            tabNameStr[i] = firstJsonArray.optJSONObject(i).optString("val");
        }
        //一级筛选条件
        int firstIndex = 0;
        //跳转时取出指定index
        if (cid != 0) {
            // Example: cid 12 with l=[{cid:3},{cid:12}] gives firstIndex 1. Resetting cid means a
            // retry via getData starts at tab 0.
            firstIndex = getFirstIndexById(cid, firstJsonArray);
            cid = 0;
        }
        // The TabHeader branch applies only when the TabWidget was hidden in getViews; otherwise
        // the visible TabWidget is used.
        if (tabHeader.getVisibility() == View.VISIBLE && tab.getVisibility() == View.GONE) {
            tabHeader.initTab(firstIndex, tabNameStr, new TabWidget.IOnItemClickListener() {
                @Override
                public void itemCilck(int index) {
                    firstFilterIndex = index;
                    // Returns null for an index outside the array, which skips the filter setup
                    // below.
                    final JSONObject firstJsonObject = getTabItemData(firstFilterIndex, firstJsonArray);
                    Common.println("initTab:" + index + ":jo:" + firstJsonObject);
                    //二级筛选
                    if (firstJsonObject != null) {
                        //二级筛选条件
                        int secondIndex = 0;
                        //跳转时取出指定index
                        if (scid != 0) {
                            // scid is consumed on the first tap whose item exists, so only that
                            // first filter setup is preselected.
                            secondIndex = getSecondIndexById(scid, secondJsonArray);
                            scid = 0;
                        }
                        // The filter gets the preselected index, this tab's "cid" and the whole
                        // "sl" array; its callback decides which list to show.
                        filter.initFilter(secondIndex, firstJsonObject.optInt("cid"), secondJsonArray, new PromotionFilterV2.IOnItemClickListener() {
                            @Override
                            public void onItemClick(JSONObject secondJsonObject, boolean isSecondFilter) {
                                Common.println("initFilter:secondJsonObject:" + secondJsonObject + ":isSecondFilter:" + isSecondFilter);
                                // A second-level pick takes the list type from the second item's
                                // "stype". Otherwise "type" comes from the first-level item, with
                                // the second item's "scid", or 0 when there is none. Example:
                                // first {cid:3,type:2}, second null → creatFragment(2, 3, 0).
                                if (isSecondFilter) {
                                    tabHeader.setLineVisible(View.GONE);
                                    if (firstJsonObject != null && secondJsonObject != null)
                                        creatFragment(secondJsonObject.optInt("stype"), firstJsonObject.optInt("cid"), secondJsonObject.optInt("scid"));
                                } else {
                                    tabHeader.setLineVisible(View.VISIBLE);
                                    if (firstJsonObject != null)
                                        if (secondJsonObject != null)
                                            creatFragment(firstJsonObject.optInt("type"), firstJsonObject.optInt("cid"), secondJsonObject.optInt("scid"));
                                        else
                                            creatFragment(firstJsonObject.optInt("type"), firstJsonObject.optInt("cid"), 0);
                                }
                            }
                        });
                    }
                }
            });
        } else if (tab.getVisibility() == View.VISIBLE) {
            // Mirrors the TabHeader branch, except that it does not record firstFilterIndex.
            tab.init(firstIndex, tabNameStr, new TabWidget.IOnItemClickListener() {
                @Override
                public void itemCilck(int index) {
                    final JSONObject firstJsonObject = getTabItemData(index, firstJsonArray);
                    Common.println("initTab:" + index + ":jo:" + firstJsonObject);
                    //二级筛选
                    if (firstJsonObject != null) {
                        //二级筛选条件
                        int secondIndex = 0;
                        //跳转时取出指定index
                        if (scid != 0) {
                            secondIndex = getSecondIndexById(scid, secondJsonArray);
                            scid = 0;
                        }
                        Common.println("secondIndex:" + secondIndex);
                        filter.initFilter(secondIndex, firstJsonObject.optInt("cid"), secondJsonArray, new PromotionFilterV2.IOnItemClickListener() {
                            @Override
                            public void onItemClick(JSONObject secondJsonObject, boolean isSecondFilter) {
                                Common.println("initFilter:secondJsonObject:" + secondJsonObject + ":isSecondFilter:" + isSecondFilter);
                                if (isSecondFilter) {
                                    tabHeader.setLineVisible(View.GONE);
                                    if (firstJsonObject != null && secondJsonObject != null)
                                        creatFragment(secondJsonObject.optInt("stype"), firstJsonObject.optInt("cid"), secondJsonObject.optInt("scid"));
                                } else {
                                    tabHeader.setLineVisible(View.VISIBLE);
                                    if (firstJsonObject != null)
                                        if (secondJsonObject != null)
                                            creatFragment(firstJsonObject.optInt("type"), firstJsonObject.optInt("cid"), secondJsonObject.optInt("scid"));
                                        else
                                            creatFragment(firstJsonObject.optInt("type"), firstJsonObject.optInt("cid"), 0);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 通过Id获取一级Index
     * @param id
     * @param jsonArray
     * @return
     */
    private int getFirstIndexById(int id, JSONArray jsonArray) {
        // Linear search for the first entry whose "cid" equals id. A null array, no match, or id 0
        // with no such entry all give index 0, so the first tab is chosen.
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                int cid = jsonObject.optInt("cid");
                if (cid == id) {
                    return i;
                }
            }
        return 0;
    }

    /**
     * 通过Id获取二级Index
     * @param id
     * @param jsonArray
     * @return
     */
    private int getSecondIndexById(int id, JSONArray jsonArray) {
        // Searches the whole "sl" array by "scid", so the result is a position within that full
        // array. The first match wins and a miss gives 0.
        if (jsonArray != null)
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                int scid = jsonObject.optInt("scid");
                if (scid == id) {
                    return i;
                }
            }
        return 0;
    }

    /**
     * 获取item数据
     *
     * @param index
     * @param jsonArray
     * @return
     */
    private JSONObject getTabItemData(int index, final JSONArray jsonArray) {
        // Returns the element at index, or null when index is negative or not less than the
        // length.
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (i == index)
                return jsonObject;
        }
        return null;
    }

    /**
     * Each call builds a new PreferentialFragmentV5 and replaces whatever sits in
     * R.id.promotion_fra, using the activity's fragment manager taken from mFragmentActivity.
     */
    private void creatFragment(int type, int cid, int scid) {
        tabHeader.setLineVisible(View.VISIBLE);
        Common.println("type:" + type + ":cid:" + cid + ":scid:" + scid);

        FragmentManager fm = mFragmentActivity.getSupportFragmentManager();
        ft = fm.beginTransaction();
        preferentialFragmentV5 = new PreferentialFragmentV5();
        Bundle bundle = new Bundle();
        // The "type" value selects the small adapter when it is 1 and the big one otherwise.
        bundle.putInt("type", type);
        bundle.putInt("cid", cid);
        bundle.putInt("scid", scid);
        preferentialFragmentV5.setArguments(bundle);
        ft.replace(R.id.promotion_fra, preferentialFragmentV5, "preferential");
        // Network callbacks can arrive after the activity saved its state, and
        // commitAllowingStateLoss lets the replace proceed then.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // Either back id closes the hosting activity.
        if (view.getId() == R.id.tab_header_back
                || view.getId() == R.id.new_back) {
            mActivity.finish();
        }
    }
}
