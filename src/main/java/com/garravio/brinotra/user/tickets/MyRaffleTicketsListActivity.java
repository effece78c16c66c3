/*
 * Shows the member's raffle tickets. The screen sets up a header, creates an adapter over a shared
 * list and asks PullToRefresh for a non-paging list view that loads Constant.GET_MEMBER_COUPON
 * with t=1. That view is placed in the container. Tapping a row opens MyCashTicketsDetailsActivity
 * with the row's JSON and ct=2.
 */
package com.garravio.brinotra.user.tickets;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseFragmentActivity;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.widget.header.Header;
import com.garravio.brinotra.widget.pull.PullToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 
 *  ClassName:   MyRaffleTicketsListActivity 
 *  Function:    抽奖券列表
 */
public class MyRaffleTicketsListActivity extends BaseFragmentActivity implements View.OnClickListener
{

    private Header header;
    private LinearLayout lin;
    private String[] titleArray = { "未签到", "已签到", "已中奖" };
    /**
     * Created with the field and handed to the adapter, so both start out sharing the same list
     * object.
     */
    private ArrayList<JSONObject> arrayList = new ArrayList<>();
    private MyRaffleTicketsAdapter adapter;

    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.my_raffle_tickets_main);
        getViews();
    }

    private void getViews()
    {
        header = (Header) findViewById(R.id.header);
        lin = (LinearLayout) findViewById(R.id.lin);
        // The activity is the header's click listener, and onClick finishes it for the new_back
        // id.
        header.setLeftClickListener(this);
        header.setHeaderText("抽奖券列表");
        
        // The adapter must exist before getData runs, because getData passes it to PullToRefresh.
        adapter = new MyRaffleTicketsAdapter(MyRaffleTicketsListActivity.this, arrayList);
        
        getData();
    }
    
    private void getData(){
        // Clearing the list and the container first means a repeated call replaces the previous
        // list view instead of stacking a second one.
        arrayList.clear();
        lin.removeAllViews();
        Map<String, String> params = new HashMap<String, String>();
        // The request sends only the parameter t with value "1".
        params.put("t", "1");
        
        View v = new PullToRefresh(MyRaffleTicketsListActivity.this).getViewNoPaging(Constant.GET_MEMBER_COUPON, params, arrayList,
                adapter, new PullToRefresh.IPullToRefreshListener()
                {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View view, int position, long id)
                    {
                        // Reads from whatever list onDataLoaded last stored, so the position
                        // indexes the data the loader delivered.
                        JSONObject jsonObject = arrayList.get(position);
                        Intent intent = new Intent(MyRaffleTicketsListActivity.this, MyCashTicketsDetailsActivity.class);
                        intent.putExtra("json", jsonObject.toString());
                        // ct is set to 2 for this screen's items in the details activity.
                        intent.putExtra("ct", 2);
                        startActivity(intent);
                    }

                    @Override
                    public void onDataLoaded(JSONObject json, ArrayList<JSONObject> mList)
                    {
                        // The field is replaced with the loader's list, so later item clicks look
                        // up entries in that list.
                        arrayList = mList;
                    }
                });
        
        lin.addView(v);
        
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.new_back:
            finish();
            break;
        }
    }
}
