/*
 * Shows the outcome of a parking-fee payment for the plate number and order id passed in the
 * launching intent. onCreate reads those extras, then getView binds the views and calls getData.
 * getData posts both values to the pay-result endpoint and fills the text rows from the reply's d
 * object, switching the header, status texts and badge colour between the success and failure
 * variants. The detail row opens the details screen for the same order. Result code 200 acts as a
 * close-all signal: the back key, the header back control and a 200 returned from the details
 * screen each set 200 on this screen and finish it.
 */
package com.garravio.brinotra.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkPaymentResultActivity extends BaseActivity implements View.OnClickListener{
    private Header mHeader;

    private TextView nameText;
    private TextView priceText;
    private TextView payStatus;
    private TextView parkMessageLeft;
    private TextView parkMessage;
    private TextView ticketsText;
    private TextView scoreText;
    private TextView actualPriceText;
    private TextView timeText;
    private TextView messageText;
    private TextView paymentDetailsText;
    /**
     * Plate number, sent as cph in the result request and forwarded to the details screen.
     */
    private String parkNumber = "";
    /**
     * Order id, sent as oid in the result request and forwarded to the details screen.
     */
    private String oid = "";

    public LoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The extras must be read before getView, because getView ends by calling getData, which
        // sends both values. An extra missing from the intent replaces the empty default with
        // null.
        parkNumber = getIntent().getStringExtra("parkNumber");
        oid = getIntent().getStringExtra("oid");
        setContentView(R.layout.park_payment_result);
        getView();
    }

    private void getView(){
        mHeader = (Header)findViewById(R.id.header);
        // Starts with the success title; getData overwrites it with the failure title when the
        // reply has fail equal to 1.
        mHeader.setHeaderText("支付成功");
        nameText = (TextView)findViewById(R.id.name);
        priceText = (TextView)findViewById(R.id.price);
        payStatus = (TextView)findViewById(R.id.pay_status);
        parkMessageLeft = (TextView)findViewById(R.id.park_message_left);
        parkMessage = (TextView)findViewById(R.id.park_message);
        ticketsText = (TextView)findViewById(R.id.tickets);
        scoreText = (TextView)findViewById(R.id.score);
        actualPriceText = (TextView)findViewById(R.id.actual_price);
        timeText = (TextView)findViewById(R.id.time);
        messageText = (TextView)findViewById(R.id.message);
        paymentDetailsText = (TextView)findViewById(R.id.payment_details);
        mLoadingView = (LoadingView)findViewById(R.id.loadingview);
        // Tapping the loading view after a failure runs getData again with the same plate and
        // order id.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getData();
            }
        });
        getData();
        setOnClickListener();
    }

    private void setOnClickListener(){
        mHeader.setLeftClickListener(this);
        paymentDetailsText.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Clicks on the header's left control are matched by the new_back id. Closing with 200
        // tells the caller to close as well, just as onActivityResult here does for the details
        // screen.
        if(view.getId() == R.id.new_back){
            setResult(200);
            finish();
        }else if(view.getId() == R.id.payment_details){
            Intent intent = new Intent(this,ParkPaymentDetailsActivity.class);
            intent.putExtra("oid",oid);
            intent.putExtra("parkNumber",parkNumber);
            // The request code 200 is not checked on return; only the result code matters in
            // onActivityResult.
            startActivityForResult(intent,200);
        }
    }

    private void getData(){
        mLoadingView.setShowLoading(true);
        Map<String,String> map = new HashMap<>();
        map.put("cph",parkNumber);
        map.put("oid",oid);
        WebAPI.getInstance(this).requestPost(Constant.GET_PARK_FEE_PAY_RESULT, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                // The loading view is hidden as soon as any reply arrives, before the body is
                // parsed.
                mLoadingView.setVisibility(View.GONE);
                try {
                    JSONObject resultObj = new JSONObject(result);
                    int checkResult = CheckCallback.checkHttpResult(ParkPaymentResultActivity.this, resultObj );
                    // Only a check result of 1 fills the rows; any other value shows the message
                    // from CheckCallback.getMessage in the loading view instead.
                    if(checkResult == 1){
                        resultObj = resultObj.optJSONObject("d");
                        nameText.setText("收款方："+resultObj.optString("pn"));
                        priceText.setText("总价："+resultObj.optString("tfee")+"元");
                        // optString returns an empty string for a missing key, so an absent cfee
                        // hides the coupon row rather than showing an empty amount. The same rule
                        // applies to bfee, fee and payt below.
                        if(!TextUtils.isEmpty(resultObj.optString("cfee"))){
                            ticketsText.setText("停车券抵扣："+resultObj.optString("cfee")+"元");
                        }else{
                            ticketsText.setVisibility(View.GONE);
                        }

                        if(!TextUtils.isEmpty(resultObj.optString("bfee"))){
                            scoreText.setText("积分抵扣："+resultObj.optString("bfee")+"元");
                        }else{
                            scoreText.setVisibility(View.GONE);
                        }

                        if(!TextUtils.isEmpty(resultObj.optString("fee"))){
                            actualPriceText.setText("实际支付："+resultObj.optString("fee")+"元");
                        }else{
                            actualPriceText.setVisibility(View.GONE);
                        }

                        if(!TextUtils.isEmpty(resultObj.optString("payt"))){
                            // payt is passed through Common.formatDateTime with the pattern
                            // yyyy-MM-dd HH:mm before display.
                            timeText.setText("付款时间："+ Common.formatDateTime(resultObj.optString("payt"),"yyyy-MM-dd HH:mm"));
                        }else{
                            timeText.setVisibility(View.GONE);
                        }

                        // optInt gives 0 when fail is missing, so only an explicit 1 selects the
                        // failure variant: a red badge, the rn reason in the message line, and
                        // failure text in the header and both status fields. Any other value shows
                        // msg with a green badge.
                        if( resultObj.optInt("fail") == 1){
                            messageText.setText("失败原因："+resultObj.optString("rn")+"如有疑问请您咨询车场或商场服务台");
                            parkMessageLeft.setBackgroundResource(R.drawable.red_radius_20);
                            payStatus.setText("支付失败");
                            mHeader.setHeaderText("支付失败");
                            parkMessage.setText("支付失败");
                        }else{
                            messageText.setText("温馨提示："+resultObj.optString("msg"));
                            parkMessageLeft.setBackgroundResource(R.drawable.green_radius_20);
                            payStatus.setText("支付成功");
                            mHeader.setHeaderText("支付成功");
                            parkMessage.setText("支付成功");
                        }
                    }else{
                        mLoadingView.setMessage(CheckCallback.getMessage(ParkPaymentResultActivity.this, resultObj));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that is not valid JSON takes the loading view out of its loading
                    // state, the same as a network error below.
                    mLoadingView.setShowLoading(false);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Network errors end the same way as an unparseable body; the fail click listener
                // set in getView can retry.
                mLoadingView.setShowLoading(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Common.println("resultCode:"+resultCode);
        // A 200 from the details screen is passed upward so the whole payment flow closes; other
        // result codes keep this screen open.
        if(resultCode == 200){
            setResult(200);
            finish();
        }

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled like the header back control, so the caller also receives 200.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(200);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
