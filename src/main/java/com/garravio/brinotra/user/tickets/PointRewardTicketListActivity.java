/*
 * Shows the point-reward ticket list. onCreate binds the header first, then getData adds the
 * loaded list view to the container. getData creates a new list and a PointRewardTicketAdapter,
 * then passes both to PullToRefresh.getView with Constant.VIP_PREFERENTIAL_TICKETS_LIST and an
 * empty parameter map. Tapping a row does nothing.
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

import org.json.JSONObject;

/**
 * 
 *  ClassName:   PointRewardTicketListActivity 
 *  Function:    积分返券
 */
public class PointRewardTicketListActivity extends BaseActivity
{
    private Header header;
    private LinearLayout lin;
    private ArrayList<JSONObject> arrayList;
    private PointRewardTicketAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.point_reward_ticket_main);
        // getView must run before getData, because getData adds its view to lin, which is looked
        // up here.
        getView();
        getData();
    }
    
    private void getView(){        
        header = (Header) findViewById(R.id.point_reward_ticket_header);
        lin = (LinearLayout) findViewById(R.id.point_reward_ticket_lin);
        header.setHeaderText("积分返券");
        // The header's left button closes the screen.
        header.setLeftClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v)
            {
                finish();
            }
            
        });
    }
    
    private void getData(){
        // Each call starts a new list and adapter pair, so the adapter always wraps the list given
        // to the loader.
        arrayList = new ArrayList<JSONObject>();
        adapter = new PointRewardTicketAdapter(PointRewardTicketListActivity.this, arrayList);
        // Unlike the raffle screen, this uses getView rather than getViewNoPaging, and the request
        // has no parameters.
        View v = new PullToRefresh(PointRewardTicketListActivity.this).getView(Constant.VIP_PREFERENTIAL_TICKETS_LIST, new HashMap<String, String>(), arrayList, adapter, new PullToRefresh.IPullToRefreshListener()
        {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
            {                
            }

            @Override
            public void onDataLoaded(JSONObject mJSONObject, ArrayList<JSONObject> mList)
            {
                // The field then refers to the list reported by the loader.
                arrayList = mList;
            }
        });
        lin.addView(v);
    }

}
