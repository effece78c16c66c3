/*
 * Builds a list of point-deduction choices from a JSON array and hands the inflated container to
 * the caller through IViewInitListener.initView. Each array element becomes one row in order, so
 * row index and array index match, and a status flag stored on each element records whether it is
 * chosen. A tap first asks isCostExcess. If the tap is allowed, setRadioSelect flips that element,
 * clears every other one and reports the change through selectItem. The elements are changed in
 * place, so the caller sees the flags on the array it passed in.
 */
package com.garravio.brinotra.park;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.util.Common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParkPointItemViewForShdyc {
    private Context context;
    private IViewInitListener listener;
    /**
     * The array last passed to getView; setRadioSelect reads and writes its elements.
     */
    private JSONArray jsonArray;

    public ParkPointItemViewForShdyc(Context context){
        this.context = context;
    }

    public void getView(final JSONArray jsonArray,IViewInitListener listener){
        this.listener = listener;
        this.jsonArray = jsonArray;
        View v = LayoutInflater.from(context).inflate(R.layout.park_preferential_tickets, null);
        final LinearLayout parkReferentialTicketsLin = (LinearLayout)v.findViewById(R.id.park_referential_tickets_lin);
        TextView more = (TextView)v.findViewById(R.id.park_referential_tickets_more);
        more.setVisibility(View.GONE);
        if(jsonArray != null && jsonArray.length()>0){
            for(int k=0;k < jsonArray.length();k++){
                final JSONObject jsonObject = jsonArray.optJSONObject(k);
                try {
                    // Existing status values are kept, so rebuilding the view from the same array
                    // keeps earlier selections. Elements with no status start as unselected.
                    if(!jsonObject.has("status")) {
                        jsonObject.put("status", false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                View view = LayoutInflater.from(context).inflate(R.layout.park_payment_point_item_shdyc, null);
                final ImageView radio = (ImageView)view.findViewById(R.id.point_deduction_radio);
                TextView pointDeductionText = (TextView)view.findViewById(R.id.point_deduction_text);
                String jifen = jsonObject.optString("jifen");
                Double jine = Common.twoDecimal(jsonObject.optDouble("jine"));
                // Example: jifen 100 and a jine value of 5 give a label with 100 before 积分抵扣,
                // followed by the amount as Double text such as 5.0.
                pointDeductionText.setText(jifen + "积分抵扣" + jine + "元");
                boolean status = jsonObject.optBoolean("status");
                if(status){
                    radio.setImageResource(R.drawable.btn_selected);
                }else{
                    radio.setImageResource(R.drawable.btn_unselected);
                }
                // The row's position is stored as its tag, so the shared click handler can find
                // both its array element and its child row.
                radio.setTag(k);
                radio.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Double jine = Common.twoDecimal(jsonArray.optJSONObject((Integer)view.getTag()).optDouble("jine"));
                        // When the listener returns true for this amount, the tap changes nothing,
                        // whether the row was selected or not.
                        if(!listener.isCostExcess(jine)){
                            setRadioSelect(Integer.parseInt( view.getTag().toString() ),parkReferentialTicketsLin);
                        }
                    }
                });

                parkReferentialTicketsLin.addView(view);
            }
        }
        // initView is called even when the array is null or empty, with a container that holds no
        // rows.
        listener.initView(v);
    }

    // Toggles the tapped item and clears the selection state of all others.
    private void setRadioSelect(int i ,LinearLayout parkReferentialTicketsLin){
        // Example with three rows and a tap on unselected row 1: row 1 becomes selected and
        // selectItem receives true, while rows 0 and 2 get the unselected image and their flags
        // set to false. A second tap on row 1 sends false and leaves all three unselected.
        for (int index = 0; index < parkReferentialTicketsLin.getChildCount(); index++) {
            View view = parkReferentialTicketsLin.getChildAt(index);
            ImageView imageView =  (ImageView)view.findViewById(R.id.point_deduction_radio);
            if(i == index){
                // Array flags are rewritten only in the pass for the tapped row, while images are
                // reset for every other row.
                for (int j = 0; j <jsonArray.length(); j++) {
                    if(i== j){
                        JSONObject jsonObject =  jsonArray.optJSONObject(j);
                        boolean status = !jsonObject.optBoolean("status");
                        try {
                            jsonObject.put("status",status);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if(status){
                            imageView.setImageResource(R.drawable.btn_selected);
                        }else{
                            imageView.setImageResource(R.drawable.btn_unselected);
                        }
                        listener.selectItem(status,jsonArray.optJSONObject(j),jsonArray);
                    }else{
                        JSONObject jsonObject = jsonArray.optJSONObject(j);
                        try {
                            jsonObject.put("status",false);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }else{
                imageView.setImageResource(R.drawable.btn_unselected);
            }
        }
    }

    /**
     * Callbacks from the hosting screen: it receives the built view, is told of each toggle, and
     * can veto a tap by its amount.
     */
    public  interface IViewInitListener{
        public void initView(View view);
        public void selectItem(boolean isSelect,JSONObject jsonObject,JSONArray jsonArray);
        public boolean isCostExcess(Double price);
    }
}
