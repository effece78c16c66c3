/*
 * Builds one card per JSONObject in the array for a horizontally scrolled shop gallery on the map,
 * showing a name, an address built from the building, floor and district fields, a logo, and
 * promotion and group-buy badges. Views are recycled through a ViewHolder kept in the view tag, so
 * every visible field is set again on each bind. Shop entries load a remote logo and report taps
 * on the card through onDetailClick, while other entries show a drawable resource. Every card
 * sends its own JSON through onGoThereClick. The choosePoint flag and the MallConfig route setting
 * change or hide that go-there control.
 */
package com.garravio.brinotra.map;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.DownImage;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapShopInfoPageAdapter extends BaseAdapter {

    /**
     * When true, each card's go-there text gets a fixed label and loses its compound drawables.
     * The flag is fixed per adapter, so all cards agree.
     */
    private boolean choosePoint;

    /**
     * Each element must be a JSONObject, because getView dereferences the result of optJSONObject
     * without a null check.
     */
    private JSONArray jsonArray;

    private OnGalleryClickListener clickListener;

    private Context context;

    private LayoutInflater mInflater;

    private ImageLoader loader;

    /**
     * Read on every bind to hide the go-there control. getView dereferences it, so it must not be
     * null.
     */
    private MallConfig mMallConfig = null;


    public MapShopInfoPageAdapter(Context context, boolean choosePoint, JSONArray jsonArray, MallConfig mallConfig,OnGalleryClickListener clickListener) {
        this.jsonArray = jsonArray;
        this.context = context;
        this.choosePoint = choosePoint;
        this.clickListener = clickListener;
        this.mMallConfig = mallConfig;
        mInflater = LayoutInflater.from(context);
        // Fetched once and reused for every logo request this adapter makes.
        loader = DownImage.getInstance(context).getImageLoader();
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        return jsonArray.opt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not tied to the data and shift when the array
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A convertView without a tag is not reused. A new card is inflated instead.
        if (convertView != null && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            // Inflated with a null parent, so the root's XML layout params are not applied. The
            // base layout gets explicit params below instead.
            convertView = mInflater.inflate(R.layout.shoplist_shop_basic_info_v2,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.shopInfoLogo = (NetworkImageView) convertView.findViewById(R.id.shop_info_logo);
            viewHolder.shopInfoName = (TextView) convertView.findViewById(R.id.shop_info_name);
            viewHolder.shopInfoAddr = (TextView) convertView.findViewById(R.id.shop_info_addr);
            viewHolder.shopInfoGoThereText = (TextView) convertView.findViewById(R.id.shop_info_go_there_text);
            viewHolder.goThereLayout = (LinearLayout) convertView.findViewById(R.id.shop_info_go_there_layout);
            viewHolder.shopInfoBaseLayout = (LinearLayout) convertView.findViewById(R.id.shop_info_base_layout);
            viewHolder.imgLayout = (LinearLayout) convertView.findViewById(R.id.img_layout);
            viewHolder.shopInfoLayout = (RelativeLayout) convertView.findViewById(R.id.shop_info_layout);
            viewHolder.rightImg = (ImageView) convertView.findViewById(R.id.right_img);
            viewHolder.promotionImg = (ImageView) convertView.findViewById(R.id.promotion_img);
            viewHolder.grouponImg = (ImageView) convertView.findViewById(R.id.groupon_img);
            viewHolder.shopInfoLine = convertView.findViewById(R.id.shop_info_line);
            // The card is 85% of the width returned by Common.getWidth, with 13dp side margins. A
            // value of 1080 gives 918.0, cast to 918 px.
            double widthScale = 0.85;
            float width = (float) (Common.getWidth(context) * widthScale);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)width, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(Common.dip2px(context,13),0,Common.dip2px(context,13),0);
            viewHolder.shopInfoBaseLayout.setLayoutParams(params);
            convertView.setTag(viewHolder);
        }
        final JSONObject json = jsonArray.optJSONObject(position);
        final int shopId;
        // A missing flag reads as false, so the entry takes the non-shop branch and its "id" is
        // used as a drawable.
        boolean isShopInfo = json.optBoolean("isShopInfoForMap");
        String shopLogoUrl = json.optString("logo");
        String shopName = json.optString("n");
        String buildingName;
        String floor = json.optString("f");
        String districtName = json.optString("dn");
        // An empty "bn", or the literal text "null", is dropped. With bn "A", f "3F" and dn "East"
        // the address is "A3F East". Without bn it is "3F East". There is no separator between
        // building and floor.
        if(!TextUtils.isEmpty(json.optString("bn")) && !json.optString("bn").equals("null")){
            buildingName = json.optString("bn");
        } else {
            buildingName = "";
        }
        String shopAddr = buildingName + floor + " " + districtName;
        boolean isHp;
        // Only the value 1 counts. A missing key reads as 0, which hides the badge.
        if(json.optInt("hp") == 1){
            isHp = true;
        }
        else{
            isHp = false;
        }

        boolean isHg;
        if(json.optInt("hg") == 1){
            isHg = true;
        }
        else{
            isHg = false;
        }

        viewHolder.shopInfoName.setText(shopName);
        viewHolder.shopInfoAddr.setText(shopAddr);

        if(isShopInfo) {
            // Held in a final local so the click listener below captures this entry's id and not a
            // later one.
            shopId = json.optInt("id");
            if (!TextUtils.isEmpty(shopLogoUrl)) {
                // The logo is requested at 50dp square, converted to pixels for this device.
                DownImage.getInstance(context).batchDownloadImgSmall(loader, viewHolder.shopInfoLogo, shopLogoUrl, Common.dip2px(context,50), Common.dip2px(context,50));
            } else {
                // no logo: a recycled card drops the one it showed
                viewHolder.shopInfoLogo.setImageUrl(null, loader);
            }
            viewHolder.rightImg.setVisibility(View.VISIBLE);
            // The detail click is only bound for shop entries, and cleared for the others.
            viewHolder.shopInfoBaseLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onDetailClick(shopId);
                }
            });
        }
        else{
            // non-shop entries carry a drawable resource id in "id"
            int drawableId = json.optInt("id");
            viewHolder.shopInfoLogo.setImageDrawable(context.getResources().getDrawable(drawableId));
            viewHolder.rightImg.setVisibility(View.GONE);
            // a recycled shop card keeps no detail click
            viewHolder.shopInfoBaseLayout.setOnClickListener(null);
        }

        // Both badges are set in both directions so a recycled card never keeps a previous entry's
        // badge.
        if (isHg) {
            viewHolder.grouponImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.grouponImg.setVisibility(View.GONE);
        }

        if (isHp) {
            viewHolder.promotionImg.setVisibility(View.VISIBLE);
        } else {
            viewHolder.promotionImg.setVisibility(View.GONE);
        }

        if (choosePoint) {
            viewHolder.shopInfoGoThereText.setText("确定");
            viewHolder.shopInfoGoThereText.setCompoundDrawables(null,null,null,null);
        }

        // This only hides the views and never shows them again, which works because the config is
        // shared by every card.
        if (!mMallConfig.isHaveMapRoute()) {
            viewHolder.goThereLayout.setVisibility(View.GONE);
            viewHolder.shopInfoLine.setVisibility(View.GONE);
        }

        // Rebound on every bind so the closure holds this position's JSON, not the JSON of the
        // entry the recycled view showed before.
        viewHolder.goThereLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onGoThereClick(json);
            }
        });
        return convertView;
    }


    public class ViewHolder {

        public NetworkImageView shopInfoLogo;
        public ImageView rightImg;
        public TextView shopInfoName;
        public TextView shopInfoAddr;
        public TextView shopInfoGoThereText;
        public LinearLayout imgLayout;
        public LinearLayout goThereLayout;
        public LinearLayout shopInfoBaseLayout;
        public RelativeLayout shopInfoLayout;
        public ImageView promotionImg;
        public ImageView grouponImg;
        public View shopInfoLine;
    }

    /**
     * onDetailClick fires only for shop entries and receives their "id". onGoThereClick fires for
     * any entry and receives its whole JSON object.
     */
    public interface OnGalleryClickListener{
        void onDetailClick(int shopId);
        void onGoThereClick(JSONObject shopJson);
    }
}
