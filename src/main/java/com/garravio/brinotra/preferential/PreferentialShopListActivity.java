/*
 * Lists the shops an offer applies to, parsed from the JSON text in the "slArray" intent extra.
 * onCreate binds the views, creates the image loader and parses the array, then setView inflates
 * one row per shop into "lin". Tapping a row opens the shop's details by "sid". The map label is
 * shown only when the stored mall config enables the indoor map, and it opens MapActivity with the
 * shop's sid, floor id, name and floor name. A parse error is only logged, so the list stays empty
 * or partial.
 */
package com.garravio.brinotra.preferential;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.db.MallConfigDB;
import com.garravio.brinotra.map.MapActivity;
import com.garravio.brinotra.shop.ShopDetailsActivityV5;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferentialShopListActivity extends BaseActivity implements View.OnClickListener {


    private JSONArray slArray;
    private Header header;
    private ImageLoader mImageLoader;
    private TextView shoplistNumber;
    private LinearLayout lin;
    private int arrayLength;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preferential_shoplist);
        getView();
        // Must be created before setView, which passes it to each row's image download.
        mImageLoader = new DownImage(this).getImageLoader();
        try {
            slArray = new JSONArray(getIntent().getStringExtra("slArray"));
            Common.println("查看商户列表：" + slArray);
            setView();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void getView() {
        shoplistNumber = (TextView) findViewById(R.id.shoplist_number);
        header = (Header) findViewById(R.id.header);
        lin = (LinearLayout) findViewById(R.id.lin);
        header.setLeftClickListener(this);
    }

    private void setView() throws JSONException {

        header.setHeaderText("适用商户");
        arrayLength = slArray.length();
        // Example: three shops give "全部3家商户".
        shoplistNumber.setText("全部" + arrayLength + "家商户");

        //先将布局清空
        lin.removeAllViews();
        for (int i = 0; i < arrayLength; i++) {
            // A non-object entry throws here, which stops the loop. The rows already added stay,
            // and onCreate's catch logs the error.
            final JSONObject aObject = slArray.getJSONObject(i);
            View v = LayoutInflater.from(this).inflate(R.layout.preferential_shoplist_item, null);
            RelativeLayout rel = (RelativeLayout) v.findViewById(R.id.rel);
            TextView shopName = (TextView) v.findViewById(R.id.shop_name);
            TextView shopType = (TextView) v.findViewById(R.id.shop_type);
            TextView shopFloor = (TextView) v.findViewById(R.id.shop_floor);
            TextView shopMap = (TextView) v.findViewById(R.id.shop_map);
            NetworkImageView shopImg = (NetworkImageView) v.findViewById(R.id.shop_img);
            ImageView shopArrow = (ImageView) v.findViewById(R.id.shop_arrow);
            ImageView shopVipImg = (ImageView) v.findViewById(R.id.shop_vip_img);

            if (aObject.getString("st") != null) {
                // getString and getInt throw when "st" is missing or not numeric, which aborts the
                // remaining rows; the value 2 shows the VIP icon.
                shopVipImg.setVisibility(aObject.getInt("st") == 2 ? View.VISIBLE : View.GONE);
            }
            //商户名称
            final String sn = aObject.optString("sn");
            shopName.setText(sn);

            //商户类型
            String cuct = aObject.optString("cuct");
            // An empty or missing "cuct" hides the type view rather than leaving it blank.
            if (cuct != null && !cuct.equalsIgnoreCase("")) {
                shopType.setText(aObject.optString("cuct"));
            } else {
                shopType.setVisibility(View.GONE);
            }

            //楼层和铺号
            String bn = "";
            String dno = "";
            if (aObject.optString("bn") != null) {
                bn = aObject.optString("bn");
            }
            if (aObject.optString("dno") != null) {
                dno = aObject.optString("dno");
            }
            final String fn = aObject.optString("fn");
            // The three parts are joined with no separator. Example: bn "A", fn "3F" and dno "012"
            // give "A3F012", and a missing key adds "".
            shopFloor.setText(bn + fn + dno);

            String url = aObject.optString("p");
            // The shop id defaults to 0 when absent; both click handlers capture it.
            final int sid = aObject.optInt("sid");
            final String fid = aObject.optString("fid");
            // The shop's "p" image is requested at 120 by 120.
            DownImage.getInstance(this).batchDownloadImg(mImageLoader, shopImg, url, 120, 120);

            rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(PreferentialShopListActivity.this, ShopDetailsActivityV5.class);
                    intent.putExtra("sid", sid);
                    startActivity(intent);
                }
            });

            // The indoor-map setting chooses between the map label and the plain arrow on each
            // row.
            if (getMallConfig().getIndoorMap()) {
                shopMap.setVisibility(View.VISIBLE);
                shopArrow.setVisibility(View.GONE);
            } else {
                shopMap.setVisibility(View.GONE);
                shopArrow.setVisibility(View.VISIBLE);
            }

            //此按钮为地图图标
            shopMap.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(PreferentialShopListActivity.this, MapActivity.class);
                    intent.putExtra("sid", sid);
                    intent.putExtra("floor", fid);
                    intent.putExtra("strShopName", sn);
                    intent.putExtra("floorname", fn);
                    startActivity(intent);
                }
            });

            //添加子布局
            lin.addView(v);
        }
    }

    /**
     * Each call opens a new MallConfigDB and reads the config afresh, once per row in setView.
     */
    private MallConfig getMallConfig() {
        return new MallConfigDB(this).getMallConfig();
    }

    @Override
    public void onClick(View v) {
        // Only the R.id.new_back click closes the screen.
        if (v.getId() == R.id.new_back) {
            finish();
        }
    }
}
