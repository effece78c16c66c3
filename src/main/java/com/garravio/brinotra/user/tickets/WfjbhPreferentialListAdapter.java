/*
 * Builds preferential ticket rows from wfjbh_preferential_list_item, showing name, id, a state
 * line from "s", an expiry warning and a description. Each item's "isClicked" flag decides whether
 * the description is collapsed to two ellipsized lines or expanded. The toggle button of every row
 * carries its position as a tag and forwards clicks to the listener supplied by the owning
 * activity, which flips the flag and asks for a redraw.
 */
package com.garravio.brinotra.user.tickets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 
 *  ClassName:   WfjbhPreferentialListAdapter 
 *  Function:    优惠券列表adapter
 */
public class WfjbhPreferentialListAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<JSONObject> arrayList;
    private LayoutInflater inflater;
    private View.OnClickListener listener;
    /**
     * Overwritten for every row bound, so it only holds the last bound item's flag.
     */
    private boolean isClicked = false;
    
    /**
     * Leaves every field unset; only the three-argument constructor prepares the list, listener
     * and inflater that getView uses.
     */
    public WfjbhPreferentialListAdapter()
    {
        
    }
    
    public  WfjbhPreferentialListAdapter(Context mContext,ArrayList<JSONObject> mArrayList,View.OnClickListener mListener)
    {
        this.context = mContext;
        this.arrayList = mArrayList;
        listener = mListener;
        // context must be assigned before this call, because the inflater is created from it.
        inflater = getLayoutInflater();
    }
    
    private LayoutInflater getLayoutInflater(){
        return LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder = null;
        if(convertView == null || convertView.getTag() == null){
            holder = new ViewHolder();
            // With a null parent, the layout params of the item's root are not applied.
            convertView = inflater.inflate(R.layout.wfjbh_preferential_list_item, null);
            holder.tNameTxt = (TextView) convertView.findViewById(R.id.wfjbh_preferential_list_item_name);
            holder.tIdTxt = (TextView) convertView.findViewById(R.id.wfjbh_preferential_list_item_tid);
            holder.tStateTxt = (TextView) convertView.findViewById(R.id.wfjbh_preferential_list_item_state);
            holder.warningTxt = (TextView) convertView.findViewById(R.id.wfjbh_preferential_list_item_warning_text);
            holder.descTxt = (TextView) convertView.findViewById(R.id.wfjbh_preferential_list_item_desc);
            holder.extendsBtn = convertView.findViewById(R.id.wfjbh_preferential_list_item_extends_btn);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        JSONObject mJSONObject = arrayList.get(position);
        holder.tNameTxt.setText(mJSONObject.optString("n"));
        holder.tIdTxt.setText(mJSONObject.optString("id"));
        // optInt returns 0 for a missing or non-numeric "s", which falls into the last branch
        // below.
        int tState = mJSONObject.optInt("s");
        // States 1 and 4 show the "st"–"et" range in yyyy.MM.dd. State 2 shows the used text, and
        // every other value shows the expired text.
        if(tState == 1 || tState == 4){
            String stime = mJSONObject.optString("st");
            String etime = mJSONObject.optString("et");
            String format = "yyyy.MM.dd";
            holder.tStateTxt.setText("有效期："+Common.formatDateTime(stime, format)+"-"+Common.formatDateTime(etime, format));
        }else if(tState == 2){
            holder.tStateTxt.setText("已使用");
        }else{
            holder.tStateTxt.setText("已过期");
        }
        // The warning is reset first because a recycled row may still show it from a previous
        // item.
        holder.warningTxt.setVisibility(View.GONE);
        // Only state 1 is checked for the warning; state 4 shares the date text above but never
        // shows the warning.
        if(tState == 1){
            // Show the expiry warning when seven days or fewer remain
            try {
                String currentDate = Common.getToday();
                String stime = mJSONObject.optString("et");
                // "et" is normalised to yyyy-MM-dd HH:mm:ss before Common.getDaysBetweenTwoDates
                // compares it with today. For example, a result of 3 shows the warning and 8 keeps
                // it hidden.
                stime = Common.formatDateTime(stime, "yyyy-MM-dd HH:mm:ss");
                int count = Common.getDaysBetweenTwoDates(currentDate, stime);
                if(count <= 7){
                    holder.warningTxt.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            
        }
        holder.descTxt.setText(mJSONObject.optString("desc"));
        // The activity's listener parses this position back from the tag, so the tag must stay an
        // integer position.
        holder.extendsBtn.setTag(position);
        // One shared listener serves every row, and the tag alone identifies the clicked item.
        holder.extendsBtn.setOnClickListener(listener);
        
        isClicked = mJSONObject.optBoolean("isClicked");
        Common.println("isClicked =========== "+isClicked);
        // Collapsed rows cap the description at two lines with an ellipsis at the end and show the
        // down arrow drawable.
        if(!isClicked){
            holder.extendsBtn.setBackground(context.getResources().getDrawable(R.drawable.ic_bottom_default));
            holder.descTxt.setMaxLines(2);
            holder.descTxt.setEllipsize(TextUtils.TruncateAt.END);
        }else{
            // setLines sets both the minimum and maximum to 100. setMinLines(0) then removes the
            // minimum, so the text grows to at most 100 lines without reserving empty space.
            holder.descTxt.setLines(100);
            holder.descTxt.setMinLines(0);
            holder.extendsBtn.setBackground(context.getResources().getDrawable(R.drawable.ic_top_default));
        }
        return convertView;
    }
    
    /**
     * Caches the row's views in the view's tag so recycled rows skip findViewById.
     */
    private static class ViewHolder{
        TextView tNameTxt,tIdTxt,tStateTxt,warningTxt,descTxt;
        View extendsBtn;
    }

}
