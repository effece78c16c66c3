/*
 * Shows the details of one of the user's coupons. onCreate reads cid and ct from the intent, then
 * fetches the coupon detail and fills the ticket widget with its name, password, status stamp,
 * validity text, description and QR bitmap. While handling that response it sends a second request
 * asking whether password verification is supported. That button appears only when the server says
 * yes and the coupon is valid. Its dialog posts the typed password along with cid, ct and vcode:
 * success stamps the ticket used, and failure reopens the dialog with the server's error. A
 * separate public method authorizes an online mall and opens a web view.
 */
package com.garravio.brinotra.user.preferential;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garravio.brinotra.R;
import com.garravio.brinotra.base.BaseActivity;
import com.garravio.brinotra.data.UserData;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.preferential.PreferentialDetailsActivityV3;
import com.garravio.brinotra.qr.QRCode;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.LoadingView;
import com.garravio.brinotra.widget.MyEditText;
import com.garravio.brinotra.widget.TicketDetailsV2;
import com.garravio.brinotra.widget.header.Header;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的优惠-我的优惠券-优惠券详情
 *
 */
public class MyPreferentialDetailsActivityV3 extends BaseActivity implements View.OnClickListener{

    private Header header;//头部
    private TextView checkBtn;//查看
    private TextView pwdVertifyBtn;// 口令核销
    private LoadingView loadingView;// 加载页面
    private TicketDetailsV2 ticket;// 票劵
    /**
     * Coupon id from the intent, with -1 when absent; every request in this screen sends it as
     * "cid".
     */
    private int cid = -1;
    /**
     * Promotion id taken from the detail response; the check button passes it to
     * PreferentialDetailsActivityV3 as "pid", so it stays -1 until the detail has loaded.
     */
    private int pid = -1;
    /**
     * Coupon password from the detail response; it is shown as the ticket's code and sent as
     * "vcode" during password verification.
     */
    private String vcode = "";
    private int cst = -1;// 0已过期, 1有效, -1已使用
    /**
     * Server flag telling whether password verification is supported; it only takes effect
     * together with cst == 1.
     */
    private boolean ih = false;
    /**
     * Coupon type as the server expects it, after the swap in onCreate; sent as "type" by the
     * support check and by verification.
     */
    private int ct = -1;

    /**
     * Holds the most recently created LoadingDialog; showDialog, vertifyPwd and wfjAuth each
     * overwrite it, and the callbacks use whatever instance it holds when they run.
     */
    private LoadingDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_my_preferential_details_v4);
        cid = getIntent().getIntExtra("cid", -1);
        ct = getIntent().getIntExtra("ct", -1);
        // 传入的类型 1 和 2 在接口中互换
        if(ct == 1){
            // Example: an intent carrying ct=1 is stored and sent as 2, and ct=2 becomes 1; any
            // other value, including the -1 default, passes through unchanged.
            ct = 2;
        }else if(ct == 2){
            ct = 1;
        }
        // Views must be bound before listeners are attached and before getData touches
        // loadingView, checkBtn and ticket.
        getView();
        setOnClickListener();
        getData();
    }

    /**
     * 获取视图
     */
    private void getView(){
        header = (Header)findViewById(R.id.user_my_coupon_details_header);
        checkBtn = (TextView)findViewById(R.id.user_my_coupon_details_check_btn);
        pwdVertifyBtn = (TextView)findViewById(R.id.user_my_coupon_details_password_vertify_btn);
        loadingView = (LoadingView)findViewById(R.id.user_my_coupon_details_loadingpage);
        ticket = (TicketDetailsV2)findViewById(R.id.ticket);
        pwdVertifyBtn.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        pwdVertifyBtn.getPaint().setAntiAlias(true);//抗锯齿

        header.setHeaderText("券详情");
        // Lets the user retry the detail request from the failure view.
        loadingView.setOnLoadFailClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getData();
            }
        });
    }

    /**
     * 监听事件
     */
    private void setOnClickListener(){
        header.setLeftClickListener(this);
        checkBtn.setOnClickListener(this);
        pwdVertifyBtn.setOnClickListener(this);
    }

    /**
     * 请求数据
     */
    private void getData(){
        loadingView.setShowLoading(true);
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", cid + "");
        WebAPI.getInstance(this).requestPost(Constant.PROMOTION_COUPON_DETAIL, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String str) {
                Common.println("优惠券详情：" + str);
                // The loading view is hidden on any parsed reply, so a server-side failure shows
                // its message through setMessage.
                loadingView.setVisibility(View.GONE);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Only a result of 1 counts as success; any other value falls through to the
                    // server message branch.
                    int result = CheckCallback.checkHttpResult(
                            MyPreferentialDetailsActivityV3.this, jsonObject);
                    if (result == 1) {
                        jsonObject = jsonObject.optJSONObject("d");
                        // cst is assigned before the support check is issued, so that callback
                        // compares against this coupon's status.
                        cst = jsonObject.optInt("cst");//0已过期, 1有效, -1已使用
                        isSupportVertify();
                        pid = jsonObject.optInt("pid");// 优惠id
                        vcode = jsonObject.optString("v");//券密码
                        // Example: spd=1 shows the check button; 0 or a missing key, which optInt
                        // reads as 0, hides it.
                        int spd = jsonObject.optInt("spd");// 1显示查看按钮
                        if(spd == 1){// 显示查看按钮
                            checkBtn.setVisibility(View.VISIBLE);
                        }else{// 隐藏查看按钮
                            checkBtn.setVisibility(View.GONE);
                        }

                        // 券信息
                        ticket.setShopName(jsonObject.optString("csn") + jsonObject.optString("n"));// 商户+优惠名称
                        ticket.setTicketName("券密码：");// 券密码
                        ticket.setQRCode(vcode);

                        // Status stamp resource passed to setTicketStatus: -1 for a valid coupon,
                        // a stamp drawable for used or expired, and 0 if cst matches none of the
                        // three cases.
                        int res = 0;
                        String et = Common.formatDateTime(jsonObject.optString("et"), "yyyy-MM-dd");// 过期时间
                        String ut = Common.formatDateTime(jsonObject.optString("ut"), "yyyy-MM-dd");//使用时间
                        // Default text, kept when cst is outside 1, -1 and 0.
                        String validity = "有效期至：" + et;// 券有效期
                        if(cst == 1){// 有效
                            res = -1;
                            validity = "有效期至：" + et;
                        }else if(cst == -1){// 已使用
                            res = R.drawable.ic_stamp_used;
                            // A used coupon shows its use time, while an expired one shows its
                            // expiry date.
                            validity = "已使用   " + ut;
                        }else if(cst == 0){// 过期
                            res = R.drawable.ic_stamp_overtime;
                            validity = "已过期   " + et;
                        }
                        ticket.setTicketStatus(res);
                        ticket.setTicketValidity(validity);

                        ticket.setDescInfo(jsonObject.optString("d"));// 描述

                        QRCode qr = new QRCode();
                        // Encodes the "qrc" string into a 146 by 146 bitmap, a separate value from
                        // the "v" password shown as text.
                        Bitmap bitmap = qr.create2DCode(jsonObject.optString("qrc"), 146, 146);// 二维码
                        ticket.setQRcodeImage(bitmap);// 二维码图片
                    } else {
                        loadingView.setMessage(CheckCallback.getMessage(
                                MyPreferentialDetailsActivityV3.this, jsonObject));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed body turns off the loading state so the failure view, with its
                    // retry click, can show.
                    loadingView.setShowLoading(false);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors also switch to the failure view so the user can retry.
                loadingView.setShowLoading(false);
                if (error != null)
                    Common.println("err: " + error.getMessage());
            }
        });
    }

    /**
     * 查询是否支持口令核销
     */
    private void isSupportVertify(){
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", cid + "");
        // Uses the swapped ct value, not the one from the intent.
        map.put("type", ct + "");
        WebAPI.getInstance(this).requestPost(Constant.PROMOTION_IS_SUPPORT_VERTIFY,
                map, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String str) {
                        Common.println("优惠券-是否支持口令核销：" + str);
                        try {
                            JSONObject jsonObject = new JSONObject(str);
                            int result = CheckCallback
                                    .checkHttpResult(
                                            MyPreferentialDetailsActivityV3.this,
                                            jsonObject);
                            if (result == 1) {
                                jsonObject = jsonObject.optJSONObject("d");
                                ih = jsonObject.optBoolean("ih");
                                // Both conditions are needed: a used or expired coupon hides the
                                // button even if verification is supported.
                                if(ih && cst == 1){// 显示口令核销按钮
                                    pwdVertifyBtn.setVisibility(View.VISIBLE);
                                }else{// 隐藏口令核销按钮
                                    pwdVertifyBtn.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

                    // Failures of the support check are ignored, which leaves the button's
                    // visibility unchanged.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        // The header's back control reports the id new_back, because setLeftClickListener was
        // given this activity.
        if(v.getId() == R.id.new_back){// 返回
            finish();
        }else if(v.getId() == R.id.user_my_coupon_details_check_btn){// 查看优惠劵
            Intent intent = new Intent(this, PreferentialDetailsActivityV3.class);
            intent.putExtra("pid", pid);
            startActivity(intent);
        }else if(v.getId() == R.id.user_my_coupon_details_password_vertify_btn){// 口令核销
            showDialog();
        }
    }

    /**
     * 显示dialog
     */
    private void showDialog(){
        dialog = new LoadingDialog();
        dialog.alertEditDialogCallback(this, null, "请让店员输入核销口令", "请输入验券密码", null, "取消", "验证", true, false, new LoadingDialog.EditCallbackListener() {

            @Override
            public void EditCallback(int button, MyEditText editText) {
                // Button 1 is "取消" and button 2 is "验证", matching the label order passed above.
                if(button == 1){// 取消
                    dialog.editDialogDismiss();
                }else if(button == 2){// 验证
                    vertifyPwd(editText.getText().toString());
                }
            }
        });
    }

    /**
     * 核销码核销接口
     */
    private void vertifyPwd(final String password){
        // Replaces the field with a fresh dialog that shows progress during the request; the
        // response callbacks then close or reuse this instance.
        dialog = new LoadingDialog();
        dialog.progressDialogShow(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("cid", cid + "");
        map.put("type", ct + "");
        // vcode comes from the detail response, so verification relies on getData having already
        // succeeded.
        map.put("vcode", vcode);
        map.put("pwd", password);
        WebAPI.getInstance(this).requestPost(Constant.PROMOTION_PWD_VERTIFY, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String str) {
                dialog.progressDialogClose();
                Common.println("优惠券-口令核销：" + str);
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int result = CheckCallback
                            .checkHttpResult(
                                    MyPreferentialDetailsActivityV3.this,
                                    jsonObject);
                    if (result == 1) {
                        // On success the ticket is stamped used locally and the button is hidden,
                        // without reloading the detail.
                        dialog.alertDialog(MyPreferentialDetailsActivityV3.this, "验证成功！", "页面刷新中...", "关闭");
                        ticket.setTicketStatus(R.drawable.ic_stamp_used);
                        pwdVertifyBtn.setVisibility(View.GONE);
                    }else{
                        // On failure the edit dialog reopens with the server's "_e" message in
                        // red, and its "验证" button calls vertifyPwd again, so the user can retry
                        // with no limit.
                        dialog.alertEditDialogCallback(MyPreferentialDetailsActivityV3.this, null, "请让店员输入核销口令", "请输入验券密码", jsonObject.optString("_e"), R.color.red_text, "取消", "验证", true, false, new LoadingDialog.EditCallbackListener() {

                            @Override
                            public void EditCallback(int button, MyEditText editText) {
                                if(button == 1){// 取消
                                    dialog.editDialogDismiss();
                                }else if(button == 2){// 验证
                                    vertifyPwd(editText.getText().toString());
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The progress dialog is closed before a toast reports the Volley error message.
                dialog.progressDialogClose();
                if (error != null) {
                    Common.println("error: " + error.getMessage());
                    Toast.makeText(MyPreferentialDetailsActivityV3.this, error.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 网上商城授权，成功后打开商城页面
     */
    public void wfjAuth(){
        // Shows progress while the stored user password is posted as "p" for mall authorization.
        dialog = new LoadingDialog();
        dialog.progressDialogShow(this);
        Map<String, String> map = new HashMap<String, String>();
        map.put("p", UserData.getUserPwd(this));
        WebAPI.getInstance(this).requestPost(Constant.WFJ_AUTH, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Common.println(response);
                dialog.progressDialogClose();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only m == 1 opens the mall; any other value, or a missing key, closes the
                    // progress dialog and does nothing else.
                    int m = jsonObject.optInt("m");
                    if(m == 1){
                        Intent intent = new Intent(MyPreferentialDetailsActivityV3.this, NewWebViewActivity.class);
                        intent.putExtra("title", "示例商场网上商城");
                        intent.putExtra("url", jsonObject.optString("url"));
                        // Passes this activity's local class name as "preActivity" to
                        // NewWebViewActivity.
                        intent.putExtra("preActivity", MyPreferentialDetailsActivityV3.this.getLocalClassName());
                        startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the progress dialog is closed and no message is shown.
                dialog.progressDialogClose();
            }
        });
    }
}
