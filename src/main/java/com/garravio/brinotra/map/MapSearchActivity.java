/*
 * Screen where the user picks a mall place, either as a search result or as the start or end point
 * of a route. The caller's intent flags (choosePoint, isStart, isEnd) are read first and decide
 * which options getView shows. The user can type a shop name for live suggestions, pick an earlier
 * search from the history, tap a facility or promotion icon, use the current indoor location, or
 * open MapActivity to pick a point. Every path that picks something puts the choice in an Intent,
 * returns it with setResult(MAP_SEARCH, …) and calls finish(). Shop picks are first written to
 * MapSearchDB by saveSearchInfo, and getHistory reads that same store to build the history chips.
 */
package com.garravio.brinotra.map;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.db.MapSearchDB;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.AutoNewlineView;
import com.garravio.brinotra.widget.header.MapHeader;
import com.garravio.brinotra.widget.pull.PullToRefresh;
import com.garvotro.lib.bean.Poi;
import com.garvotro.lib.bean.location.MapLocation;
import com.garvotro.lib.map.MapLocationMgr;
import com.garvotro.lib.map.interfaces.OnLocationDataChangeListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地图搜索
 */
public class MapSearchActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Used both as the result code for every result and as the request code when MapActivity is
     * started, and onActivityResult matches on it as the request code.
     */
    public static int MAP_SEARCH = 2000;

    // 头部布局
    private MapHeader mapHeader;

    // 店铺有优惠团购布局
    private LinearLayout promotionShopSearch;
    // 查询栏布局
    private LinearLayout shopSearchLayout;
    // 默认布局
    private ScrollView defaultSearchLayout;
    // 基础设施搜索
    private LinearLayout infrastructureSearch;
    // vip室搜索
    private ImageView mapVipSearch;
    // atm机搜索
    private ImageView mapAtmSearch;
    // 出入口搜索
    private ImageView mapEntranceSearch;
    // 服务台搜索
    private ImageView mapServiceSearch;
    // 收银台搜索
    private ImageView mapCashierSearch;
    // 人行通道搜索
    private ImageView mapTrafficSearch;
    // 楼梯搜索
    private ImageView mapStairsSearch;
    // 扶梯搜索
    private ImageView mapStaircaseSearch;
    // 直梯搜索
    private ImageView mapElevatorSearch;
    // 卫生间搜索
    private ImageView mapToiletSearch;

    // 使用我的位置
    private LinearLayout useMyLocation;
    // 使用地图选点
    private LinearLayout useMapLocation;
    /**
     * Row that opens MapActivity in point-picking mode; its result comes back through
     * onActivityResult.
     */
    private LinearLayout useChooseLocation;
    /**
     * Divider under the "my location" row, hidden whenever that row is hidden.
     */
    private View useMapLocationLine;

    // 历史搜索
    private TextView mapSearchHistoryText;
    /**
     * Holds the history chips, rebuilt by getHistory from MapSearchDB.
     */
    private LinearLayout mapSearchHistory;
    /**
     * Suggestion rows for the current keyword; onDataLoaded swaps in the loaded list, and
     * onItemClick reads from whichever list was stored last.
     */
    private ArrayList<JSONObject> list;
    private MapSuggestAdapter suggestAdapter;

    // 是否为选点操作
    private boolean choosePoint = false;

    // 是否进入我选择的是起点
    private boolean isStart = false;
    // 是否进入我选择的是终点
    private boolean isEnd = false;

    /**
     * Progress dialog made in location() and closed by the location callbacks or by its cancel
     * click.
     */
    LoadingDialog dialog = null;

    /**
     * The extras must be read before getView, because getView uses them to decide which rows are
     * visible.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_search_activity);
        choosePoint = getIntent().getBooleanExtra("choosePoint", false);
        isStart = getIntent().getBooleanExtra("isStart", false);
        isEnd = getIntent().getBooleanExtra("isEnd", false);

        getView();
        getHistory();
    }

    /**
     * Finds the views, sets their visibility for the current mode and mall config, and sends all
     * clicks and header text changes back to this activity.
     */
    private void getView() {
        mapHeader = (MapHeader) findViewById(R.id.map_header);
        promotionShopSearch = (LinearLayout) findViewById(R.id.promotion_shop_search);
        mapSearchHistory = (LinearLayout) findViewById(R.id.map_search_history);
        shopSearchLayout = (LinearLayout) findViewById(R.id.shop_search_layout);

        infrastructureSearch = (LinearLayout) findViewById(R.id.infrastructure_search);

        // 使用我的位置
        useMyLocation = (LinearLayout) findViewById(R.id.use_my_location);
        // 使用地图
        useMapLocation = (LinearLayout) findViewById(R.id.use_map_location);
        // 选点位置
        useChooseLocation = (LinearLayout) findViewById(R.id.use_choose_location);

        defaultSearchLayout = (ScrollView) findViewById(R.id.default_search_layout);

        mapSearchHistoryText = (TextView) findViewById(R.id.map_search_history_text);

        mapVipSearch = (ImageView) findViewById(R.id.map_vip_search);
        mapAtmSearch = (ImageView) findViewById(R.id.map_atm_search);
        mapEntranceSearch = (ImageView) findViewById(R.id.map_entrance_search);
        mapServiceSearch = (ImageView) findViewById(R.id.map_service_search);
        mapCashierSearch = (ImageView) findViewById(R.id.map_cashier_search);

        mapTrafficSearch = (ImageView) findViewById(R.id.map_traffic_search);
        mapStairsSearch = (ImageView) findViewById(R.id.map_stairs_search);
        mapStaircaseSearch = (ImageView) findViewById(R.id.map_staircase_search);
        mapElevatorSearch = (ImageView) findViewById(R.id.map_elevator_search);
        mapToiletSearch = (ImageView) findViewById(R.id.map_toilet_search);

        useMapLocationLine = findViewById(R.id.use_map_location_line);

        mapHeader.setSearchHintText("请输入店铺名称");

        list = new ArrayList<JSONObject>();
        suggestAdapter = new MapSuggestAdapter(this, list);

        // In point-picking mode the map-location row and the shop results area are shown, and the
        // facility icons and promotion entry are hidden.
        if (choosePoint) {
            useMapLocation.setVisibility(View.VISIBLE);
            shopSearchLayout.setVisibility(View.VISIBLE);
            infrastructureSearch.setVisibility(View.GONE);
            promotionShopSearch.setVisibility(View.GONE);
        }

        // The "use my location" row is shown only when the mall config allows indoor location and
        // the user is not picking the end point; in every other case the row and its divider are
        // hidden.
        MallConfig mallConfig = new MallConfigDB(this).getMallConfig();
        if (mallConfig.getIndoorLocation()) {
            if (isEnd) {
                useMyLocation.setVisibility(View.GONE);
                useMapLocationLine.setVisibility(View.GONE);
            } else {
                useMyLocation.setVisibility(View.VISIBLE);
            }
        } else {
            useMyLocation.setVisibility(View.GONE);
            useMapLocationLine.setVisibility(View.GONE);
        }

        promotionShopSearch.setOnClickListener(this);
        mapVipSearch.setOnClickListener(this);
        mapAtmSearch.setOnClickListener(this);
        mapEntranceSearch.setOnClickListener(this);
        mapServiceSearch.setOnClickListener(this);
        mapCashierSearch.setOnClickListener(this);

        mapTrafficSearch.setOnClickListener(this);
        mapStairsSearch.setOnClickListener(this);
        mapStaircaseSearch.setOnClickListener(this);
        mapElevatorSearch.setOnClickListener(this);
        mapToiletSearch.setOnClickListener(this);

        useMyLocation.setOnClickListener(this);
        useChooseLocation.setOnClickListener(this);

        // Header text edits drive onTextChanged, and the back and delete buttons reach onClick
        // through their ids map_back and map_search_delete.
        mapHeader.addEditTextChangedListener(this);
        mapHeader.setBackClickListener(this);
        mapHeader.setSearchDeleteClickListener(this);
    }

    /**
     * Builds one chip per stored search; tapping a chip returns that shop as the result, the same
     * way a suggestion click does.
     */
    private void getHistory() {
        // Clears old chips first, so a rebuild replaces the chips instead of adding to them.
        mapSearchHistory.removeAllViews();
        JSONObject json = new MapSearchDB(this).getMapSearch();
        if (json != null) {
            // The stored value has the shape {"d":[{n,id,fid,x,y},…]}, where "n" is the shown name
            // and the other keys are sent back to the caller.
            final JSONArray array = json.optJSONArray("d");
            if (array != null && array.length() > 0) {
                AutoNewlineView autoLine = new AutoNewlineView(this);
                // saveSearchInfo adds the newest entry at the end of the array, so walking
                // backwards shows the newest first; for [A,B,C] the chips read C, B, A.
                for (int i = array.length() - 1; i >= 0; i--) {
                    View view = LayoutInflater.from(this).inflate(R.layout.map_search_history_item, null);
                    final TextView tv = (TextView) view.findViewById(R.id.map_search_history_item_text);
                    View line = view.findViewById(R.id.map_search_history_item_line);
                    autoLine.setLine(line);
                    tv.setText(array.optJSONObject(i).optString("n"));
                    // The tag keeps the entry's index in the array, so the click handler reads
                    // back the same JSON object even though the chips are shown in reverse order.
                    tv.setTag(i);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int n = (Integer) tv.getTag();
                            final JSONObject jsonObject = array.optJSONObject(n);
                            try {
                                // Saving again moves this entry to the end of the stored array, so
                                // it shows first the next time.
                                saveSearchInfo(jsonObject);
                                Intent intent = new Intent();
                                intent.putExtra("isShop", true);
                                intent.putExtra("name", jsonObject.optString("n"));
                                intent.putExtra("sid", jsonObject.optString("id"));
                                intent.putExtra("fid", jsonObject.optString("fid"));
                                intent.putExtra("x", jsonObject.optString("x"));
                                intent.putExtra("y", jsonObject.optString("y"));
                                intent.putExtra("isEnd", isEnd);
                                intent.putExtra("isStart", isStart);
                                setResult(MAP_SEARCH, intent);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Index 0 is the last chip shown, so its separator line is hidden.
                    if (i == 0) {
                        line.setVisibility(View.GONE);
                    }
                    autoLine.addView(view);
                }
                mapSearchHistory.addView(autoLine);
                mapSearchHistory.setVisibility(View.VISIBLE);
                mapSearchHistoryText.setVisibility(View.VISIBLE);
            } else {
                mapSearchHistory.setVisibility(View.GONE);
                mapSearchHistoryText.setVisibility(View.GONE);
            }
        } else {
            mapSearchHistory.setVisibility(View.GONE);
            mapSearchHistoryText.setVisibility(View.GONE);
        }
    }

    /**
     * Each facility icon returns a Poi.TPoiType in "type" plus a display name, the promotion entry
     * returns isPromotion, and the location rows go on to location() or to MapActivity.
     */
    @Override
    public void onClick(View v) {
        // Taps on the ATM and VIP icons are ignored.
        if (v.getId() == R.id.map_atm_search || v.getId() == R.id.map_vip_search) {
            // ATM、VIP室：无操作
        } else if (v.getId() == R.id.map_entrance_search) {
            Poi.TPoiType type = Poi.TPoiType.EEnd;
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("name", "出入口");
            setResult(MAP_SEARCH, intent);
            finish();
        } else if (v.getId() == R.id.map_service_search) {
            Poi.TPoiType type = Poi.TPoiType.service;
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("name", "服务台");
            setResult(MAP_SEARCH, intent);
            finish();
        } else if (v.getId() == R.id.map_cashier_search) {
            Poi.TPoiType type = Poi.TPoiType.casher;
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("name", "收银台");
            setResult(MAP_SEARCH, intent);
            finish();
        } else if (v.getId() == R.id.map_traffic_search) {
            // 人行通道
        } else if (v.getId() == R.id.map_stairs_search) {
            Poi.TPoiType type = Poi.TPoiType.stair;
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("name", "楼梯");
            setResult(MAP_SEARCH, intent);
            finish();
        } else if (v.getId() == R.id.map_staircase_search) {
            Poi.TPoiType type = Poi.TPoiType.escalator;
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("name", "扶梯");
            setResult(MAP_SEARCH, intent);
            finish();
        } else if (v.getId() == R.id.map_elevator_search) {
            Poi.TPoiType type = Poi.TPoiType.elevator;
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("name", "直梯");
            setResult(MAP_SEARCH, intent);
            finish();
        } else if (v.getId() == R.id.map_toilet_search) {
            Poi.TPoiType type = Poi.TPoiType.toilet;
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("name", "卫生间");
            setResult(MAP_SEARCH, intent);
            finish();
        } else if (v.getId() == R.id.promotion_shop_search) {
            Intent intent = new Intent();
            intent.putExtra("isPromotion", true);
            intent.putExtra("name", "有优惠、团购的商铺");
            setResult(MAP_SEARCH, intent);
            finish();
        } else if (v.getId() == R.id.map_back) {
            finish();
        } else if (v.getId() == R.id.map_search_delete) {
            mapHeader.deleteSearchText();
        } else if (v.getId() == R.id.use_my_location) { // 使用定位功能
            location();
        } else if (v.getId() == R.id.use_choose_location) { // 使用地图选点功能
            // MapActivity is started with choosePoint=true, and its answer comes back in
            // onActivityResult under request code MAP_SEARCH.
            Intent intent = new Intent(this, MapActivity.class);
            intent.putExtra("choosePoint", true);
            startActivityForResult(intent, MAP_SEARCH);
        }

    }

    /**
     * Asks for a single location fix and returns it as "my position" with floor id and string
     * coordinates.
     */
    private void location() {
        // Goes on only when Common.checkWifiisOpenShowAlert returns true; otherwise nothing more
        // happens here.
        if (Common.checkWifiisOpenShowAlert(this)) {
            dialog = new LoadingDialog();
            // The dialog is shown only while the activity is not finishing; its cancel click
            // closes the dialog but leaves the location request registered.
            if (!isFinishing()) {
                dialog.progressDialogShowIsCancelable(this, "正在定位...", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.progressDialogClose();
                    }
                });
            }
            // Status -1 means the location failed: a toast is shown and the dialog dismissed. A
            // fix arrives in onLocationChanged, and only a non-null location with isValid() true
            // is returned.
            MapLocationMgr.getInstance().registerSingleLocationListener(new OnLocationDataChangeListener() {

                @Override
                public void onLocationStatus(int status) {
                    Common.println("定位结束 == " + status);
                    if (status == -1) {
                        Toast.makeText(MapSearchActivity.this, "定位失败，请选择地图选点或者搜索附近商铺", Toast.LENGTH_SHORT).show();
                        if (!isFinishing()) {
                            dialog.progressDialogDismiss();
                        }
                    }
                }

                @Override
                public void onLocationChanged(MapLocation location) {
                    Common.println("定位结束");
                    if (!isFinishing()) {
                        dialog.progressDialogDismiss();
                    }
                    if (location != null && location.isValid()) {
                        Toast.makeText(MapSearchActivity.this, "定位成功 ", Toast.LENGTH_SHORT).show();
                        Intent intent = new Intent();
                        intent.putExtra("name", getResources().getString(R.string.my_position_str));
                        intent.putExtra("fid", location.getFloorId());
                        // Coordinates are turned into strings so they match the x/y string extras
                        // sent for shop results.
                        intent.putExtra("x", "" + location.getX());
                        intent.putExtra("y", "" + location.getY());
                        intent.putExtra("isEnd", isEnd);
                        intent.putExtra("isStart", isStart);
                        setResult(MAP_SEARCH, intent);
                        finish();
                    } else {
                        Toast.makeText(MapSearchActivity.this, "未取得当前位置信息，请选择地图选点或者搜索附近商铺 ", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any non-null data from the MAP_SEARCH request is treated as a
        // picked point.
        if (requestCode == MAP_SEARCH && data != null) {
            String param = data.getStringExtra("choosedPointStr");

            MapPoint mapPoint = new MapPoint();
            // MapPoint parses the "choosedPointStr" string into a name, floor id and coordinates.
            mapPoint.setParams(param);

            final Intent intent = new Intent();
            intent.putExtra("name", mapPoint.getName());
            // A picked map point is not a shop, so the shop id is sent as an empty string.
            intent.putExtra("sid", "");
            intent.putExtra("fid", mapPoint.getFid());
            intent.putExtra("x", "" + mapPoint.getX());
            intent.putExtra("y", "" + mapPoint.getY());
            intent.putExtra("isEnd", isEnd);
            intent.putExtra("isStart", isStart);
            setResult(MAP_SEARCH, intent);
            finish();
        }
    }

    /**
     * Moves the selected entry to the end of the stored history, removes older entries with the
     * same "n", and keeps at most 10 entries; on the first save (nothing stored yet) it writes
     * {"d":[selectJo]}.
     */
    private void saveSearchInfo(JSONObject selectJo) throws JSONException {
        String str = selectJo.optString("n");
        JSONObject json = new MapSearchDB(this).getMapSearch();
        if (json != null) {
            final JSONArray array = json.optJSONArray("d");
            if (array != null && array.length() > 0) {
                JSONArray newArray = new JSONArray();
                // 当数组中的数据不少于10条的时候，需要做处理
                if (array.length() >= 10) {
                    // b becomes true when an entry at index 1 or later has the same name; a match
                    // at index 0 does not count, because index 0 is dropped in the else branch
                    // anyway.
                    boolean b = false;
                    for (int i = 0; i < array.length(); i++) {
                        if (i != 0) {
                            if (array.optJSONObject(i).optString("n").equals(str)) {
                                b = true;
                            }
                        }
                    }
                    // A duplicate exists, so dropping it makes room: indices 0–9 minus the
                    // duplicate, plus the new entry, gives 10. For example, with A…J and D
                    // selected the result is A,B,C,E…J,D.
                    if (b) {
                        for (int i = 0; i < array.length(); i++) {
                            if (i == 10) {
                                break;
                            } else {
                                if (!array.optJSONObject(i).optString("n").equals(str)) {
                                    newArray.put(array.optJSONObject(i));
                                }
                            }
                        }
                    } else {
                        // No duplicate past index 0, so the oldest entry (index 0) is dropped. For
                        // example, A…J with K selected becomes B…J,K, and with A selected becomes
                        // B…J,A.
                        for (int i = 1; i < array.length(); i++) {
                            if (i == 10) {
                                break;
                            } else {
                                if (!array.optJSONObject(i).optString("n").equals(str)) {
                                    newArray.put(array.optJSONObject(i));
                                }
                            }
                        }
                    }
                    newArray.put(selectJo);
                } else {
                    // Under 10 entries nothing needs dropping beyond the duplicate; for example,
                    // [A,B,C] with B selected becomes [A,C,B].
                    for (int i = 0; i < array.length(); i++) {
                        if (!array.optJSONObject(i).optString("n").equals(str)) {
                            newArray.put(array.optJSONObject(i));
                        }
                    }
                    newArray.put(selectJo);
                }
                // The whole history object is rebuilt and written again through
                // insertMapSearchInfo.
                JSONObject jo = new JSONObject();
                jo.put("d", newArray);
                new MapSearchDB(this).insertMapSearchInfo(jo.toString());
            }
        } else {
            JSONArray array = new JSONArray();
            JSONObject jo = new JSONObject();
            array.put(selectJo);
            jo.put("d", array);
            new MapSearchDB(this).insertMapSearchInfo(jo.toString());
        }
    }

    /**
     * Empty because TextWatcher requires it; all the work is in onTextChanged.
     */
    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Empty because TextWatcher requires it.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Empty text brings back the default layout (history and icons); any other text hides it and
     * loads suggestions for the full current text.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.toString().length() == 0) {
            shopSearchLayout.setVisibility(View.GONE);
            defaultSearchLayout.setVisibility(View.VISIBLE);
        } else {
            shopSearchLayout.setVisibility(View.VISIBLE);
            defaultSearchLayout.setVisibility(View.GONE);
            suggestShops(s.toString());
        }
    }

    /**
     * Runs on every text change: it logs a ShopSearch behavior event, throws away the previous
     * result view, and builds a new list that loads from Constant.SHOPSUGGEST.
     */
    private void suggestShops(String keywords) {
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ShopSearch, getLocalClassName());
        shopSearchLayout.removeAllViews();
        Map<String, String> map = new HashMap<String, String>();
        // The keyword is sent as request parameter "n", the same key used for the shop name in
        // results and history.
        map.put("n", keywords);
        PullToRefresh ptr = new PullToRefresh(this);

        // getViewNoPaging returns a view that fills list through suggestAdapter and reports loaded
        // rows through onDataLoaded.
        View v = ptr.getViewNoPaging(Constant.SHOPSUGGEST, map, list, suggestAdapter, new PullToRefresh.IPullToRefreshListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is the tapped row's position and is used as the index into list.
                JSONObject jsonObject = list.get(arg2);
                try {
                    // The shop is saved to history before it is returned, so it shows first in the
                    // history chips next time.
                    saveSearchInfo(jsonObject);
                    Intent intent = new Intent();
                    intent.putExtra("isShop", true);
                    intent.putExtra("name", jsonObject.optString("n"));
                    intent.putExtra("sid", jsonObject.optString("id"));
                    intent.putExtra("fid", jsonObject.optString("fid"));
                    intent.putExtra("x", jsonObject.optString("x"));
                    intent.putExtra("y", jsonObject.optString("y"));
                    intent.putExtra("isEnd", isEnd);
                    intent.putExtra("isStart", isStart);
                    setResult(MAP_SEARCH, intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDataLoaded(JSONObject jsonObject, ArrayList<JSONObject> mArrayList) {
                // Keeps the list that was actually loaded, so onItemClick indexes the same rows
                // that are on screen.
                list = mArrayList;
            }
        });

        // Because of the removeAllViews above, only the newest keyword's result view is shown.
        shopSearchLayout.addView(v);
    }
}
