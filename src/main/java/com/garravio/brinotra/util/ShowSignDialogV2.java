/*
 * Sends a check-in request to the server and shows the result. Before sending, it may take a
 * one-shot location fix, which sets the shared isIndoor flag. indoorSign is the entry point and
 * routes either to clickSignIn or to sign. clickSignIn runs when the user taps: it shows a loading
 * dialog and then opens the check-in record screen. sign runs in the background and pops up a
 * full-screen dialog only when the server reports a fresh check-in. Each path has its own busy
 * flag, which drops repeat calls while a request is still pending. The dialog field holds the last
 * dialog shown, so dialogDismiss can close it.
 */
package com.garravio.brinotra.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garravio.brinotra.BrinotraApplication;
import com.garravio.brinotra.R;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.user.checkin.MySignActivity;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.garvotro.lib.bean.location.MapLocation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 类功能描述: 签到弹出框
 */
public class ShowSignDialogV2 {

    /**
     * 签到弹出框
     */
    private Dialog dialog;

    /**
     * Closes only the dialog that showDialog created most recently, because each call to
     * showDialog overwrites the field. If no dialog has been shown yet, this does nothing.
     */
    public void dialogDismiss() {

        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a new full-screen dialog from the check-in response. The keys photo, msg, notice and
     * title are read with optString, so a missing key shows as empty text instead of throwing. The
     * cancel button runs the close listener and the underlined link runs showLog; both listeners
     * come from the caller.
     */
    private void showDialog(Context context, JSONObject jObj, View.OnClickListener close, View.OnClickListener showLog) {

        // This replaces the reference to any earlier dialog without dismissing it first.
        dialog = new Dialog(context, R.style.FullScreenDialog);
        dialog.setContentView(R.layout.sign_checkin_dialog);
        ImageView checkImg = (ImageView) dialog.findViewById(R.id.checkin_img);
        TextView checkTitle = (TextView) dialog.findViewById(R.id.checkin_title);
        TextView checkInfo = (TextView) dialog.findViewById(R.id.checkin_info);
        TextView checkNotice = (TextView) dialog.findViewById(R.id.checkin_notice);
        TextView checkCancel = (TextView) dialog.findViewById(R.id.checkin_cancel_btn);
        TextView checkShowLog= (TextView) dialog.findViewById(R.id.checkin_show_log);

        String photo = jObj.optString("photo");
        String msg = jObj.optString("msg");
        String notice = jObj.optString("notice");
        String title = jObj.optString("title");
        checkInfo.setText(msg);
        checkNotice.setText(notice);
        checkTitle.setText(title);
        // The image is requested as a square one third of the screen width; for example, a 1080 px
        // wide screen gives a 360 x 360 download.
        int width = Common.getWidth(context) / 3;

        // With no photo in the response, the image view keeps whatever its layout defines and
        // nothing is downloaded.
        if (!TextUtils.isEmpty(photo)) {
            DownImage.getInstance(context).singleDownloadImg(checkImg, photo, width, width, 0);
        }
        checkCancel.setOnClickListener(close);

        // Html.fromHtml is used here only to draw the link text underlined.
        checkShowLog.setText(Html.fromHtml("<u>查看我的签到记录</u>"));
        checkShowLog.setOnClickListener(showLog);
        dialog.show();
    }

    /**
     * 是否为室内
     */
    public static boolean isIndoor = false;

    /**
     *
     * 方法功能介绍:室内签到
     *
     * @param context
     * @param isClickSign
     */
    public void indoorSign(final Context context, final boolean isClickSign, final View.OnClickListener close, final View.OnClickListener showLog, final StartActivityUtil.SignSuccessLinstener signSuccessListener) {

        // If Common.isLocation reports that location is unavailable, the check-in still goes out
        // right away, and isIndoor keeps the value it had before.
        boolean hasLocation = Common.isLocation(context);
        if (hasLocation) {
            SingleLocation.getInstance(context).requestLocation(new SingleLocation.SingleLocationListener() {

                @Override
                public void onSingleLocationLocation(boolean isSuccess, MapLocation coordinate) {

                    // The locator is stopped on the first callback, so only one fix is ever used
                    // per call.
                    SingleLocation.getInstance(context).stopLocation();
                    // Only a successful, non-null and valid fix changes isIndoor, and it can only
                    // set it to true. On a failed fix, both branches below still send the
                    // check-in, using the previous isIndoor value.
                    if (isSuccess && (coordinate != null) && coordinate.isValid()) {

                        isIndoor = true;
                        if (isClickSign) {

                            clickSignIn(context, close, showLog, signSuccessListener);
                        } else {

                            sign(context, close, showLog);
                        }
                    } else {

                        if (isClickSign) {

                            clickSignIn(context, close, showLog, signSuccessListener);
                        } else {

                            sign(context, close, showLog);
                        }
                    }
                }
            });
        } else {

            if (isClickSign) {

                clickSignIn(context, close, showLog, signSuccessListener);
            } else {

                sign(context, close, showLog);
            }
        }
    }

    /**
     * The loading dialog shown while a tapped check-in is in flight; it is closed in both the
     * response listener and the error listener.
     */
    private LoadingDialog clickSignInDialog;
    /**
     * Set before the request and cleared in both listeners, so a second tap while a request is
     * pending returns without doing anything.
     */
    private boolean isClickSigning = false;

    private void clickSignIn(final Context context, final View.OnClickListener close, final View.OnClickListener showLog, final StartActivityUtil.SignSuccessLinstener signSuccessListener) {

        if (isClickSigning) {

            return;
        }
        isClickSigning = true;
        clickSignInDialog = new LoadingDialog();
        // Cancelling the loading dialog only closes it. The request keeps running, and
        // isClickSigning stays true until a response or an error arrives.
        clickSignInDialog.progressDialogShow(context, "加载中请耐心等待...", new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // The server receives the indoor state as "im": "1" when isIndoor is true and "0"
        // otherwise.
        Map<String, String> map = new HashMap<String, String>();
        if (isIndoor) {

            map.put("im", "1");
        } else {

            map.put("im", "0");
        }
        WebAPI.getInstance(context).requestPost(Constant.USER_CHECKIN, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                // The guard and the loading dialog are reset before parsing, so a malformed body
                // cannot leave later taps blocked.
                isClickSigning = false;
                clickSignInDialog.progressDialogClose();
                Common.println("签到:" + response);
                try {

                    JSONObject jObj = new JSONObject(response);
                    // Only a CheckCallback result of 1 lets the flow continue; any other value
                    // ends it here.
                    int checkResult = CheckCallback.checkHttpResult(context, jObj);
                    int ischeckin = jObj.optInt("ischeckin");
                    if (checkResult == 1) {

                        // The success listener fires only when ischeckin is 1, but the record
                        // screen opens for any accepted response. Its full JSON is passed as the
                        // "data" extra.
                        if (ischeckin == 1) {

                            signSuccessListener.onSignSuccess();
                        }
                        Intent intent = new Intent(context, MySignActivity.class);
                        intent.putExtra("data", jObj.toString());
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                isClickSigning = false;
                clickSignInDialog.progressDialogClose();
                // Volley leaves networkResponse null when no HTTP response came back, for example
                // on a timeout, so only real status codes get logged.
                if (error.networkResponse != null) {

                    Common.println("::sign::" + error.networkResponse.statusCode);
                }
            }
        });
    }

    /**
     * The busy flag for background check-ins. It works the same way as isClickSigning but shows no
     * loading dialog.
     */
    private boolean isSigning = false;

    /**
     * 用户签到
     *
     * @param context
     * @param close
     * @param showLog
     */
    private void sign(final Context context, final View.OnClickListener close, final View.OnClickListener showLog) {

        if (isSigning) {

            return;
        }
        isSigning = true;

        Map<String, String> map = new HashMap<String, String>();
        if (isIndoor) {

            map.put("im", "1");
        } else {

            map.put("im", "0");
        }
        // The application context is used here. It matters only if this is the first WebAPI call,
        // because getInstance keeps the first context it receives.
        WebAPI.getInstance(BrinotraApplication.getInstance().getApplicationContext()).requestPost(Constant.USER_CHECKIN, map, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                isSigning = false;
                Common.println("签到:" + response);
                try {

                    JSONObject jObj = new JSONObject(response);
                    // Unlike clickSignIn, this path reads the "m" field directly instead of
                    // passing the response through CheckCallback.
                    int checkResult = jObj.optInt("m");
                    String title = jObj.optString("title");
                    int ischeckin = jObj.optInt("ischeckin");
                    // All four conditions must hold for the dialog to appear. For example, m = 1
                    // and ischeckin = 1 with an empty title shows nothing.
                    if ((checkResult == 1) && (!TextUtils.isEmpty(title)) && (ischeckin == 1) && (context != null)) {

                        showDialog(context, jObj, close, showLog);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                isSigning = false;
                if (error.networkResponse != null) {

                    Common.println("::sign::" + error.networkResponse.statusCode);
                }
            }
        });
    }
}
