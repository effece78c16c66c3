/*
 * Shows the payment details of one parking order, identified by the "oid" int extra, and lets the
 * user go on to its invoice. onCreate reads the extra. getViews binds the views and starts
 * getData, which posts the oid to PARK_PAYMENT_DETAILS, fills the text views and stores plid.
 * Clicking the invoice view opens MyParkInvoiceActivity with that plid. While plid is not
 * positive, the click calls getInvoice to request one first, and a successful request loads the
 * details again.
 */
package com.garravio.brinotra.user.park;

import android.content.Intent;
import android.os.Bundle;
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

public class MyParkPaymentDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView name;
    private TextView approachTime;
    private TextView parkingTime;
    private TextView price;
    private TextView paymentStatus;
    private TextView paymentTime;
    private TextView invoice;
    private TextView msg;
    private Header mHeader;
    private LoadingView mLoadingView;
    private LoadingDialog dialog;
    /**
     * Both start at -1. A missing "oid" extra is sent to the server as the string "-1", and plid
     * stays -1 until a details or invoice response replaces it.
     */
    private int oid = -1;
    private int plid = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_parking_payment_details);
        oid = getIntent().getIntExtra("oid", -1);
        // getViews must run first: it binds mHeader and invoice, which setOnClickListener uses,
        // and it also posts the first details request.
        getViews();
        setOnClickListener();
    }

    private void getViews() {
        mHeader = findViewById(R.id.header);
        mHeader.setHeaderText("缴费详情");
        name = findViewById(R.id.name);
        approachTime = findViewById(R.id.approach_time);
        parkingTime = findViewById(R.id.parking_time);
        price = findViewById(R.id.price);
        paymentStatus = findViewById(R.id.payment_status);
        paymentTime = findViewById(R.id.payment_time);
        msg = findViewById(R.id.msg);
        invoice = findViewById(R.id.invoice);
        mLoadingView = findViewById(R.id.loadingview);
        // A tap on the failed-load state repeats the same details request with the same oid.
        mLoadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
        getData();
    }


    private void setOnClickListener() {
        mHeader.setLeftClickListener(this);
        invoice.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The header's left click arrives here and is matched by R.id.new_back, which closes the
        // screen.
        if (v.getId() == R.id.new_back) {
            finish();
        } else if (v.getId() == R.id.invoice) {
            Common.println("plid:"+plid);
            // A positive plid from the last details or invoice response goes straight to
            // MyParkInvoiceActivity. A value of 0 or -1 means none is known yet, so getInvoice
            // asks the server first.
            if (plid > 0) {
                Intent intent = new Intent(MyParkPaymentDetailsActivity.this, MyParkInvoiceActivity.class);
                intent.putExtra("plid", plid);
                startActivity(intent);
            } else {
                getInvoice();
            }
        }
    }

    private void getInvoice() {
        // The dialog's cancel action drops pending requests under the PARK_GET_INVOICE tag and
        // then closes the dialog.
        dialog = new LoadingDialog();
        dialog.progressDialogShowIsCancelable(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WebAPI.getInstance(MyParkPaymentDetailsActivity.this).cancelAllByTag(Constant.PARK_GET_INVOICE);
                dialog.progressDialogDismiss();
            }
        });
        Map<String, String> map = new HashMap<>();
        // The int is sent as text, so an oid of 15 becomes "15".
        map.put("oid", oid + "");
        //用户行为统计
        Common.uploadBehavior(getApplicationContext(),UserActions.UserActionEnum.ParkOrderBill,getLocalClassName());
        WebAPI.getInstance(MyParkPaymentDetailsActivity.this).requestPost(Constant.PARK_GET_INVOICE, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dialog.progressDialogDismiss();
                Common.println(response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only a checkHttpResult value of 1 is handled; any other value ends with just
                    // the dialog dismissed above.
                    if (CheckCallback.checkHttpResult(MyParkPaymentDetailsActivity.this, jsonObject) == 1) {
                        // optInt yields 0 when "plid" is missing, which fails the positive check,
                        // so no screen opens and plid becomes 0.
                        plid = jsonObject.optInt("plid");
                        if (plid > 0) {
                            Intent intent = new Intent(MyParkPaymentDetailsActivity.this, MyParkInvoiceActivity.class);
                            intent.putExtra("plid", plid);
                            startActivity(intent);
                          // Reloads the details, which also refreshes plid and the invoice button
                          // from the server.
                          getData();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dialog.progressDialogDismiss();
            }
        });
    }

    private void getData() {
        mLoadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<>();
        map.put("oid", oid + "");
        WebAPI.getInstance(MyParkPaymentDetailsActivity.this).requestPost(Constant.PARK_PAYMENT_DETAILS, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Common.println(response);
                // The loading view is hidden before parsing. For a result other than 1 or -2, the
                // text views keep whatever they held before.
                mLoadingView.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    Common.println("dev-my-parking-pay: " + response);
                    int result = CheckCallback.checkHttpResult(MyParkPaymentDetailsActivity.this, jsonObject);
                    if (result == 1) {
                        JSONObject d = jsonObject.optJSONObject("d");
                        // The plid read here is the value the invoice click checks.
                        plid = d.optInt("plid");
                        // Joins "bn", "pn" and "pkn" with no separators, then a newline, then
                        // "ftn" and "ftv" joined by a colon.
                        name.setText(d.optString("bn") + d.optString("pn") + d.optString("pkn") + "\n" + d.optString("ftn") + ":" + d.optString("ftv"));
                        approachTime.setText("进场时间:" + Common.formatDateTime(d.optString("ent"), "yyyy-MM-dd HH:mm"));
                        parkingTime.setText("停车时间:" + Common.minuteToHour(d.optInt("pt")));
                        price.setText("停车费用:" + d.optString("pr") + "元");
                        paymentTime.setText("付款时间:" + Common.formatDateTime(d.optString("payt"), "yyyy-MM-dd HH:mm"));
                        msg.setText(d.optString("msg"));
                        invoice.setText(d.optString("btn"));
                        int status = d.optInt("st");
                        // Only st 2 and st 1 change visibility. Any other status leaves
                        // paymentStatus and the three optional views as they were.
                        if (status == 2) {
                            paymentTime.setVisibility(View.VISIBLE);
                            msg.setVisibility(View.VISIBLE);
                            invoice.setVisibility(View.VISIBLE);
                            paymentStatus.setText("付款状态:已付款");
                        } else if (status == 1) {
                            paymentStatus.setText("付款状态:付款中请耐心等待...");
                            paymentTime.setVisibility(View.GONE);
                            msg.setVisibility(View.GONE);
                            invoice.setVisibility(View.GONE);
                        }
                        int btnState = d.optInt("bts");
                        // A bts of 0, or a missing bts (optInt defaults to 0), gives the gray
                        // background; any other value gives red. Only the background changes, and
                        // clicks still reach onClick.
                        if (btnState == 0) {
                            invoice.setBackgroundResource(R.drawable.gray_radius_2);
                        } else {
                            invoice.setBackgroundResource(R.drawable.red_radius_2);
                        }
                        // This check runs last, so it hides invoice even after st 2 made it
                        // visible.
                        if(Common.getMid(MyParkPaymentDetailsActivity.this).equals("72")){//该商场不显示发票申请
                            invoice.setVisibility(View.GONE);
                        }
                    } else if (result == -2) {
                        mLoadingView.setMessage(CheckCallback.getMessage(MyParkPaymentDetailsActivity.this, jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only turns the loading indicator off. The fail-click listener set in getViews
                // retries the request.
                mLoadingView.setShowLoading(false);
            }
        });
    }

}
