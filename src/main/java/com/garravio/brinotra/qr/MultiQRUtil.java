/*
 * Routes the text of a scanned QR code to the matching app feature. checkQR decides by content:
 * text containing /qr goes to redeem, and anything else goes to QRCodeUtil.checkOther. In the
 * three-argument form only, text containing mallcooapp is first turned into a web-view item for
 * the caller's click listener. redeem reads the m parameter through QRCodeUtil.resolveResult and
 * then either opens an activity directly or posts to the server through WebAPI. While a request
 * runs, the shared loading dialog stays up until the response or error callback dismisses it.
 * Results of the activity lookup reach the caller through MultiQRCallBack.
 */
package com.garravio.brinotra.qr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.dialog.LoadingDialog;
import com.garravio.brinotra.park.ParkPaymentActivityForShdyc;
import com.garravio.brinotra.park.ParkSaveCarMapActivity;
import com.garravio.brinotra.park.ParkSaveCarMapActivityV2;
import com.garravio.brinotra.shop.ShopDetailsActivityV5;
import com.garravio.brinotra.util.CheckCallback;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.Constant;
import com.garravio.brinotra.util.WebAPI;
import com.garravio.brinotra.util.app.UserUtil;
import com.garravio.brinotra.vipcard.MallVipPointsPicturesActivity;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivity;
import com.garravio.brinotra.vipcard.MallVipRegisterOrBindActivityV2;
import com.garravio.brinotra.webview.NewWebViewActivity;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  二维码统一入口
 *
 */

public class MultiQRUtil {

	private Context context;
	/**
	 * Created anew by each checkQR call. redeem and every helper it reaches read it, so checkQR
	 * has to run before redeem.
	 */
	QRCodeUtil qrCodeUtil;
	private String url;
	private String message;
	private String name;
	/**
	 * Shared by the network paths: it is shown before each request and dismissed from that
	 * request's response or error listener.
	 */
	private LoadingDialog dialog;
	/**
	 * Parsed from the peid and sid parameters in integrationActivities and passed back to callBack
	 * with the server's reply.
	 */
	public int eventID;
	public int eventSid;
	/**
	 * Set only by the three-argument checkQR; while it is null the activity lookup result is not
	 * reported.
	 */
	public MultiQRCallBack callBack;

	public MultiQRUtil(Context context) {
		this.context = context;
	}

	/***
	 * 二维码判断
	 * 
	 * @param text
	 */
	public void checkQR(String text) {

		qrCodeUtil = new QRCodeUtil(context);
		// This form takes no listener, so a mallcooapp link without /qr falls through to
		// checkOther here.
		if (text.contains("/qr")) {
			redeem(text);
		} else {
			qrCodeUtil.checkOther(text);
		}

	}

	/***
	 * 二维码判断
	 *
	 * @param text
	 */
	public void checkQR(String text, MultiQRCallBack callBack, HomeWidgetUtil.IClickListener itemClickListener) {
		this.callBack = callBack;
		qrCodeUtil = new QRCodeUtil(context);
		  if (text.contains("/qr")) {
			  redeem(text);
		  } else if (text.contains("mallcooapp")) {// web
			  // Only the query part is forwarded. It is stored under parameters and converted by
			  // ReconstructionUtil into the web-view item JSON handed to the listener. On a
			  // JSONException the trace is printed and nothing is opened.
			  String parameters = Common.getQuery(text);

			 try{
				 JSONObject jo = new JSONObject();
				 jo.put("parameters", parameters);
				 jo = ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, jo);
				 if (itemClickListener != null) {
					 itemClickListener.clickListener(jo);
				 }
			 }catch(JSONException e) {
				e.printStackTrace();
			 }

		  } else {
			  qrCodeUtil.checkOther(text);
		  }
	}

	public void redeem(String text) {
		// m selects the action. 2001 converts points, for logged-in users only. 2002 opens shop
		// details, 2003 a web page, 2004 the activity lookup, 2005 parking and 2006 plate-number
		// payment. Any other non-empty value shows the wrong-code toast, and a missing m goes to
		// checkOther.
		HashMap<String, String> params = qrCodeUtil.resolveResult(text);
		String qrM = params.get("m");
		Common.println("qrM:" + qrM);
		if (!TextUtils.isEmpty(qrM)) {
			if (qrM.equals("2001")) {
				// When the user is not logged in, nothing happens for this code.
				if (UserUtil.isLogin(context)) {// 登录
					scoringConversion(text);
				}
			} else if (qrM.equals("2002")) {
				openShopDetails(text);
			} else if (qrM.equals("2003")) {
				qrCodeUtil.openWeb(text);
			} else if (qrM.equals("2004")) {
				integrationActivities(text);
			} else if (qrM.equals("2005")) {// 进入泊车
				parkCar(text);
			} else if (qrM.equals("2006")) {// 进入用车
				parkByPlateNumber(text);
			}else{
				Toast.makeText(
						context,
						"请扫描正确的二维码！",
						Toast.LENGTH_LONG).show();
			}
		} else {
			qrCodeUtil.checkOther(text);
		}
	}

	/**
	 * 泊车
	 * @param url
	 */
	private void parkCar(String url)
	{
		HashMap<String, String> params = qrCodeUtil.resolveResult(url);
		String pid = params.get("parkId");
		String floorId = params.get("floorId");
		String carNumber = params.get("parkPlace");
		String parkPlaceId = params.get("parkPlaceId");
		String parkName = params.get("parkName");
		Intent intent = null;
		// All five parameters must be present. pid must also be numeric, because it is parsed with
		// Integer.parseInt into an int extra.
		if(!TextUtils.isEmpty(pid) && !TextUtils.isEmpty(floorId) && !TextUtils.isEmpty(carNumber) && !TextUtils.isEmpty(parkPlaceId)&& !TextUtils.isEmpty(parkName) )
		{
			// The release configuration picks between the two parking map screens; both get the
			// same extras, with isQRPark marking a scan as the source.
			if(ReleaseConfig.isOldPark(context)){
				intent = new Intent(context, ParkSaveCarMapActivity.class);
			}else{
				intent = new Intent(context, ParkSaveCarMapActivityV2.class);
			}
			intent.putExtra("floorId", floorId);
			intent.putExtra("pid", Integer.parseInt(pid));
			intent.putExtra("parkName", parkName);
			intent.putExtra("parkPlace", carNumber);
			intent.putExtra("parkPlaceId", parkPlaceId);
            intent.putExtra("isQRPark",true);
			context.startActivity(intent);
		}else{
			Toast.makeText(
					context,
					"请扫描正确的二维码！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 用车
	 * @param url
	 */
	private void parkByPlateNumber(String url)     {
		HashMap<String, String> params = qrCodeUtil.resolveResult(url);
		String parkNumber = params.get("plateNumber");
		// The plate is forwarded as parkNumber. context must be an Activity, because the payment
		// screen is started for a result with request code 200.
		if(!TextUtils.isEmpty(parkNumber)) {
			Intent intent = new Intent(context, ParkPaymentActivityForShdyc.class);
			intent.putExtra("parkNumber", parkNumber);
			((Activity) context).startActivityForResult(intent, 200);
		}else{
			Toast.makeText(
					context,
					"请扫描正确的二维码！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 店铺详情
	 * 
	 * @param url
	 */
	private void openShopDetails(String url) {
		HashMap<String, String> params = qrCodeUtil.resolveResult(url);
		String sid = params.get("sid");
		String mid = params.get("mid");
		// Both ids must be present and numeric, since they are parsed into int extras for
		// ShopDetailsActivityV5.
		if(!TextUtils.isEmpty(sid) && !TextUtils.isEmpty(mid) )
		{
			Intent intent = new Intent(context, ShopDetailsActivityV5.class);
			intent.putExtra("sid", Integer.parseInt(sid));
			intent.putExtra("mid", Integer.parseInt(mid));
			context.startActivity(intent);
		}else{
			Toast.makeText(
					context,
					"请扫描正确的二维码！",
					Toast.LENGTH_LONG).show();
		}

	}

	private void scoringConversion(String url) {
		// The release configuration chooses the alert-based flow in qrPoints or the newer flow in
		// qrPointsV2; both post the d parameter to Constant.QR_CODE.
		if(ReleaseConfig.isOldQrPoints(context)){
			qrPoints(url);
		}else{
			qrPointsV2(url);
		}
	}

	private void qrPoints(String url) {
		// The dialog is shown before the d value is checked, so the empty-value branch must
		// dismiss it as well.
		dialog = new LoadingDialog();
		dialog.progressDialogShow(context);
		final String param = "d";
		HashMap<String, String> params = qrCodeUtil.resolveResult(url);
		String qrData = params.get(param);

		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put(param, qrData);


		if(!TextUtils.isEmpty(qrData) )
		{
			WebAPI.getInstance(context).requestPost(Constant.QR_CODE,
					requestParams, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							try {
								Common.println(response);
								dialog.progressDialogDismiss();
								JSONObject jo = new JSONObject(response);
								// checkHttpResult reduces the reply to a status code. Status 1
								// shows the server's msg in an alert; any other status offers the
								// photo route only when Common.getMid returns 46 or 48.
								int m = CheckCallback.checkHttpResult(context, jo);
								LoadingDialog dialog = new LoadingDialog();
								if (m == 1) {
									String txt = jo.optString("msg");
									dialog.alertDialog(context, "自助积分", txt, "确定");

								} else if (Common.getMid(context).equals("46") || Common.getMid(context).equals("48")) {
									dialog.alertDialogCallback(context, "消息",
											"啊哦~扫码积分失败了T_T可以尝试直接拍照，客服人员会进行人工处理哦~",
											"去拍照", "取消", new LoadingDialog.CallbackListener() {
												@Override
												public void callback(int type) {

													// Only callback type 1 opens the photo upload
													// screen; other types do nothing.
													if (type == 1) {
														Intent intent = new Intent(
																context,
																MallVipPointsPicturesActivity.class);
														context.startActivity(intent);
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
							// A network error only closes the progress dialog; no message is
							// shown.
							dialog.progressDialogDismiss();
						}
					});
		}else{
			dialog.progressDialogDismiss();
			Toast.makeText(
					context,
					"请扫描正确的二维码！",
					Toast.LENGTH_LONG).show();
		}
	}

	String qrData = "";
	private void qrPointsV2(String url) {
		dialog = new LoadingDialog();
		dialog.progressDialogShow(context);
		final String param = "d";
		HashMap<String, String> params = qrCodeUtil.resolveResult(url);
		qrData = params.get(param);

		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put(param, qrData);

		if(!TextUtils.isEmpty(qrData) )
		{
			WebAPI.getInstance(context).requestPost(Constant.QR_CODE, requestParams, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {

							try {
								Common.println(response);
								dialog.progressDialogDismiss();
								JSONObject jo = new JSONObject(response);

								int m = CheckCallback.checkHttpResult(context, jo);
								// Status 1 toasts a non-empty msg and, when ispc is 1, opens a
								// reward list page. Status 14108 opens registration for a result
								// with code 500, so context must be an Activity. Any other status
								// opens QRCodeErrorActivity.
								if (m == 1) {
									if (!jo.isNull("msg") && !TextUtils.isEmpty(jo.optString("msg"))) {
										Toast.makeText(context,jo.optString("msg"),Toast.LENGTH_LONG).show();
									}

									if(jo.optInt("ispc")==1){// ispc 为 1 时跳转网页
										Intent intent = new Intent(context, NewWebViewActivity.class);
										intent.putExtra("preActivity",context.getClass().getName());
										// The page URL carries amount, shopname and txtime from
										// the reply; only txtime is reformatted, to yyyy-MM-dd.
										String url = Constant.APP_LAPP_URL+"Bonus/ScanQRCodeRewardList"+"?amount="+jo.optString("amount")+
												"&shopname="+jo.optString("shopname")+"&txtime="+Common.formatDateTime(jo.optString("txtime"), "yyyy-MM-dd");
										Common.println("url == "+url);
										intent.putExtra("url", url);
										context.startActivity(intent);

									}
								}else if(m==14108){
								if(ReleaseConfig.isOldLogin(context)){// 原注册
									Intent intent = new Intent(context, MallVipRegisterOrBindActivity.class);
									intent.putExtra("isRegister", true);
									((Activity)context).startActivityForResult(intent, 500);
								}else{// 新注册
									Intent intent = new Intent(context, MallVipRegisterOrBindActivityV2.class);
									intent.putExtra("isRegister", true);
									((Activity)context).startActivityForResult(intent, 500);
								}

								}else{
									Intent intent = new Intent(context, QRCodeErrorActivity.class);
									context.startActivity(intent);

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
		}else{
			dialog.progressDialogDismiss();
			Toast.makeText(
					context,
					"请扫描正确的二维码！",
					Toast.LENGTH_LONG).show();
		}
	}


	private void integrationActivities(String url) {
		dialog = new LoadingDialog();
		dialog.progressDialogShow(context);
		HashMap<String, String> params = qrCodeUtil.resolveResult(url);
		String sid = params.get("sid");
		String peid = params.get("peid");
		String st = params.get("st");
		String et = params.get("et");
		Map<String, String> requestParams = new HashMap<String, String>();
		requestParams.put("sid", sid);
		requestParams.put("peid", peid);
		requestParams.put("st", st);
		requestParams.put("et", et);
		// sid and peid must be non-empty digit strings before they are parsed to int. st and et
		// are added to the request without any check.
		if(!TextUtils.isEmpty(sid) && TextUtils.isDigitsOnly(sid) && !TextUtils.isEmpty(peid) && TextUtils.isDigitsOnly(peid))
		{
			eventID = Integer.parseInt(peid);
			eventSid = Integer.parseInt(sid);
			WebAPI.getInstance(context).requestPost(Constant.GET_INTEGRATION_ACTIVITIES,
					requestParams, new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {

							try {
								Common.println(response);
								dialog.progressDialogDismiss();
								JSONObject jo = new JSONObject(response);
								int m = CheckCallback.checkHttpResult(context, jo);
								if (m == 1) {
									// On status 1 the url, msg and n fields are kept in the
									// instance and handed with eventID and eventSid to callBack;
									// other statuses go no further than checkHttpResult.
									MultiQRUtil.this.url = jo.optString("url");
									message = jo.optString("msg");
									name = jo.optString("n");
									if (callBack != null) {
										callBack.MultiCallBack(MultiQRUtil.this.url, message, name, eventID, eventSid);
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
							Common.println("error:" + error.getMessage());
						}
					});
		}else{
			dialog.progressDialogDismiss();
			Toast.makeText(
					context,
					"请扫描正确的二维码！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Receives the outcome of the activity lookup: the server's url, msg and n values, plus the
	 * peid and sid parsed from the scanned code.
	 */
	public interface MultiQRCallBack {
		void MultiCallBack(String url, String message, String name, int eventId, int eventSiD);
	}

}
