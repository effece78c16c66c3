/*
 * Lists preferential tickets from Constant.VIP_PREFERENTIAL_TICKETS_LIST and lets each row's
 * description be expanded or collapsed. The adapter receives a click listener for its toggle
 * button. On a click, the listener reads the row position from the button's tag, flips that item's
 * "isClicked" flag in the JSON and calls notifyDataSetChanged so the adapter redraws the row in
 * its new state.
 */
package com.garravio.brinotra.user.tickets;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *  ClassName:   WfjbhPreferentialListActivity 
 *  Function:    优惠券列表
 */
public class WfjbhPreferentialListActivity extends BaseActivity
{
    private Header header;
    private LinearLayout lin;
    private ArrayList<JSONObject> arrayList;
    private WfjbhPreferentialListAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wfjbh_preferential_list_main);
        // getView runs first so that the container and header exist when getData adds the list
        // view.
        getView();
        getData();
    }

    private void getView(){
        header = (Header) findViewById(R.id.wfjbh_preferential_list_header);
        lin = (LinearLayout) findViewById(R.id.wfjbh_preferential_list_lin);
        header.setHeaderText("优惠券");
        header.setLeftClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                finish();
            }
            
        });
    }
    
    private void getData(){
        arrayList = new ArrayList<JSONObject>();
        adapter = new WfjbhPreferentialListAdapter(WfjbhPreferentialListActivity.this, arrayList, new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                // The tag is the row position set by WfjbhPreferentialListAdapter.getView. It is
                // parsed from its string form.
                int position = Integer.parseInt(v.getTag().toString());
                // Toggle the expanded state of the clicked item
                JSONObject mJSONObject = arrayList.get(position);
                try
                {
                    // optBoolean returns false for a missing key, so the first tap on an item sets
                    // "isClicked" to true and the next sets it back to false.
                    mJSONObject.put("isClicked", !mJSONObject.optBoolean("isClicked"));
                    // The same object is removed and reinserted at the same index, so the list's
                    // order and size stay unchanged.
                    arrayList.remove(position);
                    arrayList.add(position, mJSONObject);
                    // Redrawing makes the adapter read the new flag and switch the description
                    // between two lines and full length.
                    adapter.notifyDataSetChanged();
                }
                catch (JSONException e)
                {
                    // If put fails, the flag is left as it was and no redraw happens.
                    e.printStackTrace();
                }
                
            }
        });
        // An empty parameter map is passed, matching the point-reward screen that uses the same
        // endpoint.
        Map<String,String> params = new HashMap<String, String>();
        View v = new PullToRefresh(WfjbhPreferentialListActivity.this).getView(Constant.VIP_PREFERENTIAL_TICKETS_LIST, params, arrayList, adapter, new PullToRefresh.IPullToRefreshListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {
                
            }

            @Override
            public void onDataLoaded(JSONObject mJSONObject, ArrayList<JSONObject> mList)
            {
                // Item clicks are ignored, and the toggle listener then indexes the list reported
                // here.
                arrayList = mList;
            }
        });
        lin.addView(v);
        
    }
}
