/*
 * Shows the result of a parking fee payment, looked up by the "parkNumber" and "oid" string
 * extras, and drives one action button whose tag decides what a click does. getView binds the
 * views, starts getData(false) and attaches the listeners. getData posts whichever of the two
 * values are non-empty to GET_PARK_FEE_PAY_RESULT and fills the screen. The tag is "0" while
 * payment is pending (a click refreshes through getData(true)), "-1" after a failure, and "1"
 * after success. On success a click opens MyParkInvoiceActivity with plid, or first requests one
 * through getInvoice, and the "iv" extra decides whether that button is visible.
 */
package com.garravio.brinotra.user.park;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.user.action.UserActions;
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

public class MyParkPaymentDetailsActivityV2 extends BaseActivity implements View.OnClickListener {
    private Header mHeader;
    private TextView messageText;
    private TextView parkNameText;
    private TextView parkNumberText;
    private TextView titlePaymentStatusText;
    private TextView enteredTimeText;
    private TextView paymentTimeText;
    private TextView parkTimeText;
    private TextView totalPriceText;
    private TextView paymentStatusText;
    private TextView ticketsText;
    private TextView scoreText;
    private TextView actualPriceText;
    private TextView btnStatusText;
    public LoadingView mLoadingView;
    private LoadingDialog dialog;
    private String parkNumber = "";
    private String oid = "";
    private LoadingDialog refreshDialog;
    /**
     * Only the value "1" shows the invoice button after success. An absent extra leaves null,
     * which "1".equals handles.
     */
    private String iv = "";
    /**
     * Starts at 0, so the invoice click goes through getInvoice until a success response or an
     * invoice response supplies a positive value.
     */
    int plid = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.park_payment_details);
        // getStringExtra returns null for absent extras. getData and getInvoice skip null or empty
        // values through TextUtils.isEmpty.
        parkNumber = getIntent().getStringExtra("parkNumber");
        oid = getIntent().getStringExtra("oid");
        iv = getIntent().getStringExtra("iv");
        getView();
    }

    private void getView() {
        mHeader = findViewById(R.id.header);
        mHeader.setHeaderText("缴费详情");
        messageText = findViewById(R.id.message);
        parkNameText = findViewById(R.id.park_name);
        parkNumberText = findViewById(R.id.park_number);
        titlePaymentStatusText = findViewById(R.id.title_payment_status);
        enteredTimeText = findViewById(R.id.entered_time);
        paymentTimeText = findViewById(R.id.payment_time);
        parkTimeText = findViewById(R.id.park_time);
        totalPriceText = findViewById(R.id.total_price);
        paymentStatusText = findViewById(R.id.payment_status);
        ticketsText = findViewById(R.id.tickets);
        scoreText = findViewById(R.id.score);
        actualPriceText = findViewById(R.id.actual_price);
        btnStatusText = findViewById(R.id.btn_status);
        mLoadingView = findViewById(R.id.loadingview);
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData(false);
            }
        });
        // The first load uses the inline loading view rather than a dialog.
        getData(false);
        setOnClickListener();
    }


    private void setOnClickListener() {
        mHeader.setLeftClickListener(this);
        btnStatusText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.btn_status) {
            // 标签 "1"：申请发票；"0"：刷新支付结果
            if (v.getTag().toString().equals("1")) {
                if (plid > 0) {
                    Intent intent = new Intent(MyParkPaymentDetailsActivityV2.this, MyParkInvoiceActivity.class);
                    intent.putExtra("plid", plid);
                    startActivity(intent);
                } else {
                    getInvoice();
                }
            } else if (v.getTag().toString().equals("0")) {
                // A refresh shows a dialog over the current content instead of replacing the
                // screen with the loading view.
                getData(true);
            }
        }
    }

    private void getData(boolean isRefresh) {
        if (isRefresh) {
            // Each refresh creates a new dialog held in refreshDialog, so the callbacks close the
            // one just shown. Its cancel action only closes the dialog; the request is not
            // cancelled, so a late response still updates the screen.
            refreshDialog = new LoadingDialog();
            refreshDialog.progressDialogShowIsCancelable(MyParkPaymentDetailsActivityV2.this, "刷新中", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshDialog.progressDialogClose();
                }
            });
        } else {
            mLoadingView.setShowLoading(true);
        }
        Map<String, String> map = new HashMap<>();
        // Either key may be left out; when both values are empty the request carries an empty map.
        if (!TextUtils.isEmpty(parkNumber)) {
            map.put("cph", parkNumber);
        }
        if (!TextUtils.isEmpty(oid)) {
            map.put("oid", oid);
        }
        WebAPI.getInstance(MyParkPaymentDetailsActivityV2.this).requestPost(Constant.GET_PARK_FEE_PAY_RESULT, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // isRefresh is captured by the callbacks, so each response closes the same
                // indicator its request opened.
                if (isRefresh) {
                    refreshDialog.progressDialogClose();
                } else {
                    mLoadingView.setVisibility(View.GONE);
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int result = CheckCallback.checkHttpResult(MyParkPaymentDetailsActivityV2.this, jsonObject);
                    if (result == 1) {
                        JSONObject d = jsonObject.optJSONObject("d");
                        parkNameText.setText(d.optString("pn"));
                        parkNumberText.setText("车牌号码：" + d.optString("cph"));
                        // optString returns "" for a missing key, so each optional row hides
                        // itself when the server omits its field. For example, with no "payt" the
                        // payment time row becomes GONE.
                        if (!TextUtils.isEmpty(d.optString("it"))) {
                            enteredTimeText.setVisibility(View.VISIBLE);
                            enteredTimeText.setText(Common.formatDateTime
                                    (d.optString("it"), "yyyy-MM-dd HH:mm"));
                        } else {
                            enteredTimeText.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(d.optString("payt"))) {
                            paymentTimeText.setVisibility(View.VISIBLE);
                            paymentTimeText.setText("付款时间：" + Common.formatDateTime
                                    (d.optString("payt"), "yyyy-MM-dd HH:mm"));
                        } else {
                            paymentTimeText.setVisibility(View.GONE);
                        }
                        // Presence is checked as a string, but the value is passed as an int, so a
                        // non-numeric "pt" reaches minuteToHour as 0.
                        if (!TextUtils.isEmpty(d.optString("pt"))) {
                            parkTimeText.setVisibility(View.VISIBLE);
                            parkTimeText.setText("停车时间：" + Common.minuteToHour(d.optInt("pt")));
                        } else {
                            parkTimeText.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(d.optString("tfee"))) {
                            totalPriceText.setVisibility(View.VISIBLE);
                            totalPriceText.setText("总价：" + d.optString("tfee") + "元");
                        } else {
                            totalPriceText.setVisibility(View.GONE);
                        }
                        // ispay is checked before fail, so a response with both set to 1 shows as
                        // pending. This branch leaves the button's visibility untouched, so it
                        // keeps its layout default or its previous state.
                        if (d.optInt("ispay") == 1) {
                            btnStatusText.setTag("0");
                            btnStatusText.setText("刷新支付结果");
                            paymentStatusText.setText("支付状态：支付中");
                            messageText.setText("温馨提示：" + d.optString("msg"));
                        } else if (d.optInt("fail") == 1) {
                            btnStatusText.setVisibility(View.GONE);
                            btnStatusText.setTag("-1");
                            messageText.setText("失败原因：" + d.optString("rn") + "如有疑问请您咨询车场或商场服务台");
                            paymentStatusText.setText("支付状态：支付失败");
                            titlePaymentStatusText.setText("支付失败");
                        } else {
                            btnStatusText.setTag("1");
                            messageText.setText("温馨提示：" + d.optString("msg"));
                            paymentStatusText.setText("支付状态：支付成功");
                            titlePaymentStatusText.setText("支付成功");
                            // plid is read only on success; after a pending or failed response it
                            // keeps its earlier value.
                            plid = d.optInt("plid");
                            // Visibility depends on iv alone. A positive plid only changes the
                            // label and background, so the button stays clickable and then opens
                            // the invoice screen directly.
                            if ("1".equals(iv)) {
                                btnStatusText.setVisibility(View.VISIBLE);
                            } else {
                                btnStatusText.setVisibility(View.GONE);
                            }
                            if (plid > 0) {
                                btnStatusText.setText("已申请发票");
                                btnStatusText.setBackgroundResource(R.drawable.gray_radius_2);
                            } else {
                                btnStatusText.setText("申请发票");
                            }
                        }
                        // The deduction rows and the paid amount follow the same hide-on-empty
                        // rule. For example, with tfee "20", cfee "5" and bfee "", the screen
                        // shows a total of 20元 and a ticket deduction of 5元 and hides the score
                        // row.
                        if (!TextUtils.isEmpty(d.optString("cfee"))) {
                            ticketsText.setVisibility(View.VISIBLE);
                            ticketsText.setText("停车券抵扣：" + d.optString("cfee") + "元");
                        } else {
                            ticketsText.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(d.optString("bfee"))) {
                            scoreText.setVisibility(View.VISIBLE);
                            scoreText.setText("积分抵扣：" + d.optString("bfee") + "元");
                        } else {
                            scoreText.setVisibility(View.GONE);
                        }
                        if (!TextUtils.isEmpty(d.optString("fee"))) {
                            actualPriceText.setVisibility(View.VISIBLE);
                            actualPriceText.setText("实际支付：" + d.optString("fee") + "元");
                        } else {
                            actualPriceText.setVisibility(View.GONE);
                        }
                    } else if (!isRefresh) {
                        mLoadingView.setMessage(CheckCallback.getMessage(MyParkPaymentDetailsActivityV2.this, jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse error the first load turns its loading indicator off, which
                    // leaves the fail-click listener available to retry with getData(false).
                    if (!isRefresh) {
                        mLoadingView.setShowLoading(false);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isRefresh) {
                    refreshDialog.progressDialogClose();
                } else {
                    mLoadingView.setShowLoading(false);
                }
            }
        });
    }

    private void getInvoice() {
        dialog = new LoadingDialog();
        // Cancelling the dialog drops pending requests under the PARK_GET_INVOICE tag before
        // dismissing it.
        dialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebAPI.getInstance(MyParkPaymentDetailsActivityV2.this).cancelAllByTag(Constant.PARK_GET_INVOICE);
                dialog.progressDialogDismiss();
            }
        });
        Map<String, String> map = new HashMap<>();
        // Sends the oid extra as received; a missing one is left out, as in getData.
        if (!TextUtils.isEmpty(oid)) {
            map.put("oid", oid);
        }
        //用户行为统计
        Common.uploadBehavior(getApplicationContext(), UserActions.UserActionEnum.ParkOrderBill, getLocalClassName());
        WebAPI.getInstance(MyParkPaymentDetailsActivityV2.this).requestPost(Constant.PARK_GET_INVOICE, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.progressDialogDismiss();
                Common.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (CheckCallback.checkHttpResult(MyParkPaymentDetailsActivityV2.this, jsonObject) == 1) {
                        plid = jsonObject.optInt("plid");
                        // On a positive plid the invoice screen opens and the button is marked as
                        // applied in place, without reloading the payment details. The next click
                        // then takes the plid > 0 path.
                        if (plid > 0) {
                            Intent intent = new Intent(MyParkPaymentDetailsActivityV2.this, MyParkInvoiceActivity.class);
                            intent.putExtra("plid", plid);
                            startActivity(intent);
                            btnStatusText.setText("已申请发票");
                            btnStatusText.setBackgroundResource(R.drawable.gray_radius_2);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error only dismisses the dialog. plid keeps its earlier value, so the next
                // click requests again while it is not positive.
                dialog.progressDialogDismiss();
            }
        });
    }

}
