/*
 * Hosts web pages in a caller-supplied WebView and intercepts every navigation the page makes.
 * Links ending in ".apk" go to the system viewer. Other links either load in place or are parsed
 * into host, path and query parameters. Parsed links are dispatched to native features (payment,
 * shake, location, calling, camera or album, share, header) or, when not consumed, turned into a
 * JSON click event for the host widget. Results reach the page as "javascript:" URLs that call a
 * page-named callback, only when that name passes isFunctionName; the activity must forward
 * onRestart, onPause, onDestroy and onActivityResult.
 */
package com.garravio.brinotra.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garravio.brinotra.location.SingleLocation;
import com.garravio.brinotra.media.Media;
import com.garravio.brinotra.pay.PaymentV2;
import com.garravio.brinotra.pay.WebAliXinPayment;
import com.garravio.brinotra.pay.WebWeiXinPayment;
import com.garravio.brinotra.qr.CaptureActivity;
import com.garravio.brinotra.qr.MultiQRUtil;
import com.garravio.brinotra.receiver.Receiver;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.ImageUtil;
import com.garravio.brinotra.util.PhotographUtil;
import com.garravio.brinotra.util.ShakeListener;
import com.garravio.brinotra.util.WebViewUtil;
import com.garravio.brinotra.widget.home.HomeWidgetUtil;
import com.garravio.brinotra.widget.home.ReconstructionUtil;
import com.garravio.brinotra.widget.home.TemplateFour;
import com.garvotro.lib.bean.location.MapLocation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Not a view itself: everything is configured inside the constructor through initView, so the page
 * starts loading as soon as an instance is built.
 */
public class WebViewAchieve{
	private WebView webview;
	private String url = "";
	/**
	 * Target taken from the "_url" or "redirecturl" query parameter of the last dispatched link;
	 * redirectUrl loads it once and resets it to "".
	 */
	private String redirecturl = "";
	private String preActivity = "";
	private Activity mActivity;
	private HomeWidgetUtil.IClickListener itemClickListener;
	private TemplateFour.IDataLoadCompletedLinstener compleatedListener;
	private TemplateFour.ITitleChangedLinstener titleChangedListener;
	private OnHeaderInitListener headerInitListener;
	private IShareListener shareListener;
	private PhotographUtil photoUtil;
	private MediaPlayer media;
	private ShakeListener shake;
	/**
	 * Receives every full URL loaded in place; the second constructor adopts the caller's list so
	 * additions are visible to the caller, while the first keeps this fresh empty list.
	 */
	private ArrayList<String> mUrlList = new ArrayList<String>();
	/**
	 * Sent as true to Common.getJSUrl on the first completed load and then cleared, so later loads
	 * send false; the WebViewActivity branch never clears it.
	 */
	private boolean isAddPreActivity = true;
	/**
	 * isShake follows the activity lifecycle (false from onPause until onRestart) while jsIsShake
	 * is toggled by the page; a shake reacts only when both are true.
	 */
	private boolean isShake = true;
	private boolean jsIsShake = true;
	/**
	 * Calls startapp.init() only when window.startapp and its init exist, so pages without that
	 * object are unaffected.
	 */
	private String javaScript = "javascript:eval('if(window.startapp && window.startapp.init){ startapp.init(); }')";
	private String recivePreActivity = "";
	/**
	 * Callback name from the APPUpLoad parameter, kept until onActivityResult sends the chosen
	 * image back through it.
	 */
	private String  photoFunction;
	/**
	 * Built for user/login or user/register links and registered until its first broadcast, when
	 * it unregisters itself.
	 */
	private BrinotraBroadcastReceiver mBroadcastReceiver = null;
	

	public interface IShareListener{
		public void onShare(String sinaText,String weixinText,String weixinUrl,String auUrl);
	}



	/**
	 * Leaves preActivity empty and headerInitListener null, so webview/initHeader links do nothing
	 * and completed loads always take the non-WebViewActivity branch.
	 */
	public WebViewAchieve(Activity mActivity,WebView webview,String url,HomeWidgetUtil.IClickListener itemClickListener,TemplateFour.IDataLoadCompletedLinstener compleatedListener,TemplateFour.ITitleChangedLinstener titleChangedListener,IShareListener shareListener){
		this.shareListener = shareListener;
		this.mActivity = mActivity;
		this.webview = webview;
		this.itemClickListener = itemClickListener;
		this.compleatedListener = compleatedListener;
		this.titleChangedListener = titleChangedListener;
		this.url = url;
		initView();
	}
	
	public WebViewAchieve(ArrayList<String> mUrlList,Activity mActivity,String preActivity,WebView webview,String url,HomeWidgetUtil.IClickListener itemClickListener,TemplateFour.IDataLoadCompletedLinstener compleatedListener,TemplateFour.ITitleChangedLinstener titleChangedListener,IShareListener shareListener,OnHeaderInitListener headerInitListener){
		this.shareListener = shareListener;
		this.mUrlList = mUrlList;
		this.mActivity = mActivity;
		this.preActivity = preActivity;
		this.webview = webview;
		this.itemClickListener = itemClickListener;
		this.compleatedListener = compleatedListener;
		this.titleChangedListener = titleChangedListener;
		this.headerInitListener = headerInitListener;
		this.url = url;
		initView();
	}
	
	/**
	 * Re-runs the page init script and re-enables shake handling after the host activity comes
	 * back.
	 */
	public void onRestart(){
		webview.loadUrl(javaScript);
		isShake = true;
	}
	
	public void onDestroy(){
		if(shake != null){
			shake.stop();
			shake.cancelVibrato();
		}
	}
	

	
	public void onPause(){
		isShake = false;
	}
		
	/**
	 * JavaScript must stay enabled because every native result is delivered to the page as a
	 * "javascript:" URL.
	 */
	private void initView(){
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSupportZoom(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webview.getSettings().setLoadWithOverviewMode(true);
		webview.getSettings().setUseWideViewPort(true);		
		webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webview.getSettings().setDomStorageEnabled(true); 

		
		// titleChangedListener and compleatedListener are called without null checks, so both
		// constructors need non-null values for them.
		webview.setWebChromeClient(new WebChromeClient() {  
             public void onReceivedTitle(WebView view, String title) {  
                 super.onReceivedTitle(view, title);  
                 Common.println("title:::::::::::::::::::::::::"+title);
                 titleChangedListener.onTitleChanged(title);
                 
             }  
             public void onProgressChanged(WebView view, int newProgress){
                 compleatedListener.onDataLoadCompleted(newProgress);
                
            	 // Example: with empty preActivity the first load reaching 100 injects
            	 // getJSUrl(..., true, ...) and every later one injects it with false.
            	 if(newProgress == 100){
	            	 if(!TextUtils.isEmpty(preActivity)){
	            		 // Pages opened from a WebViewActivity always inject with false and leave
	            		 // isAddPreActivity untouched.
	            		 if(preActivity.contains("WebViewActivity")){
	            			 webview.loadUrl(Common.getJSUrl(mActivity, false,recivePreActivity));
	            		 }else{
		            		 webview.loadUrl(Common.getJSUrl(mActivity, isAddPreActivity,recivePreActivity));
		            		 isAddPreActivity = false;
	            		 }
		            	
	            	 }else{
	            		 webview.loadUrl(Common.getJSUrl(mActivity, isAddPreActivity,recivePreActivity));
	            		 isAddPreActivity = false;
	            	 }
            	
            	 }	        
            	
            	   
             }  
             
             @Override  
             public boolean onJsAlert(WebView view, String url, String message,   final JsResult result) {  
                   return super.onJsAlert(view, url, message, result);  
             }  
        });  
		// Returning true for every link means the WebView never navigates on its own; each in-page
		// navigation passes through reconstructionUrl unless it is an .apk.
		webview.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Case-sensitive suffix check: "app.apk?v=2" does not match and is handled as an
				// ordinary link.
				if(url.endsWith(".apk")){
		            Uri uri = Uri.parse(url);
		            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		            mActivity.startActivity(intent);
				}else{
					Common.println("shouldOverrideUrlLoading");
					reconstructionUrl(url);
				}

				return true;
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				Common.println("onPageStarted");
			}
			
			
			 @Override  
		    public void onPageFinished(WebView view, String url) {  
		        super.onPageFinished(view, url);  
         		Common.println("onPageFinished");
		    }
		});
		
	    Common.println("preActivity == "+preActivity);

		// The initial URL is expanded the same way as in-page links but, unlike them, is not added
		// to mUrlList or passed to Common.setPreAction.
		url =  WebViewUtil.getUrl(mActivity, url,false);
		Common.println("loadUrl:"+url);
		
		webview.loadUrl(url);
		
	}
	
	private void reconstructionUrl(String  url){
			
		   // WebViewUtil.isLoadUrl decides whether the link is an ordinary page to show here or a
		   // command to parse.
		   boolean isLoad = WebViewUtil.isLoadUrl(mActivity, url);
		   Common.println("redirecturl:"+redirecturl+"isLoad:"+isLoad);
		   if(isLoad){
			   // The page is loaded first, then recorded as the previous action and appended to
			   // mUrlList.
			   String fullUrl = WebViewUtil.getUrl(mActivity, url,false);
			   webview.loadUrl(fullUrl);
		       Common.setPreAction(fullUrl);
			   mUrlList.add(fullUrl);
		   }else{
	    	
				try {
					
					 // isDevice reads its "host" and "path" keys from this same parameter map.
					 String parameters =  Common.getQuery(url);
					 Map<String,String> map = Common.getParseParameters(parameters);	
					 
					 // "_url" wins over "redirecturl"; the target is stored even when the command
					 // is not consumed natively.
					 redirecturl = map.get("_url");			    
					 
					 if(TextUtils.isEmpty(map.get("_url"))){
						 redirecturl = map.get("redirecturl");	
					 }
					Common.println("+++++url == "+url);	 
					 Common.println("+++++redirecturl == "+redirecturl);							 
				      boolean isDevice = isDevice(map);

				      Common.println("isDevice:"+isDevice);
				      // Only unconsumed links become a click: the raw query string is wrapped as
				      // {"parameters": ...}, passed through ReconstructionUtil with
				      // APP_LOCATION_WEB_VIEW, and handed to itemClickListener.
				      if(!isDevice){

							JSONObject jsonObject = new JSONObject();
							Common.println("parameters == "+parameters);
							jsonObject.put("parameters", parameters);			
								
							JSONObject jo = ReconstructionUtil.reconstruction(HomeWidgetUtil.APP_LOCATION_WEB_VIEW, jsonObject);

				    	    itemClickListener.clickListener(jo);    
				      }    

				} catch (JSONException e) {
					// The link is dropped after logging; redirecturl may already hold the new
					// target.
					e.printStackTrace();
				}
	    	
	    	  
		   }
	}
	
	/**
	 * Triggered by a successful payment or a login/register broadcast; clearing the target makes a
	 * second call do nothing.
	 */
	public void redirectUrl(){
	   Common.println("redirecturl == "+redirecturl);
		if(!TextUtils.isEmpty(redirecturl)){
			webview.loadUrl(WebViewUtil.getRedirectUrl(mActivity, redirecturl));
			redirecturl = "";
		}
	}
	 
    
	/**
	 * Stored value is passed to Common.getJSUrl on every completed load from then on.
	 */
	public void setClassName(String recivePreActivity){
		this.recivePreActivity = recivePreActivity;
	}
	


	
	// Handles app-scheme commands natively; returns true when the command was consumed here
	private boolean isDevice(Map<String,String> map){
		   // Host and path are compared exactly and case-sensitively; an unknown host or path
		   // leaves false, so the link falls back to the click event.
		   boolean isDevice = false;
		   String host = map.get("host");
		   String path = map.get("path");
		   Common.println("host == "+host);
		   Common.println("path == "+path);
		   if(!TextUtils.isEmpty(host) && host.equals("pay")){
			   if(!TextUtils.isEmpty(path) && path.equals("/weixinpay")){
				   isDevice = true;
					   // The "payurl" parameter is passed to fetch payment data; only a successful
					   // result loads the stored redirect, failure changes nothing.
					   WebWeiXinPayment pay = new WebWeiXinPayment(mActivity, new PaymentV2.IPaymentResultListener() {
						
						@Override
						public void paymentResult(int payType, boolean isPayOk, String oid) {
							if(isPayOk){
								redirectUrl();
							}
						}
					});
					   pay.getWeixinPayData(map.get("payurl"));
			   }else if(!TextUtils.isEmpty(path) && path.equals("/alipay")){
				   isDevice = true;
					   WebAliXinPayment pay = new WebAliXinPayment(mActivity, new PaymentV2.IPaymentResultListener() {
						
						@Override
						public void paymentResult(int payType, boolean isPayOk, String oid) {
							if(isPayOk){
								redirectUrl();
							}
						}
					});
					   pay.getAliPayData(map.get("payurl"));
			   }
		   }else if(!TextUtils.isEmpty(host) && host.equals("device")){
			   if(!TextUtils.isEmpty(path) && path.equals("/shake")){
				   isDevice = true;  
				   // The ready callback runs at once and the shake callback runs on each later
				   // shake.
				   initShake(map.get("readycallback"),map.get("shakecallback"));
			   }else if(!TextUtils.isEmpty(path) && path.equals("/stopshake")){
				   isDevice = true;
				   // Only the page flag changes; the detector keeps running and onShake ignores
				   // shakes until restartshake.
				   jsIsShake = false;
			   }else if(!TextUtils.isEmpty(path) && path.equals("/restartshake")){
				   isDevice = true;
				   jsIsShake = true;
			   }else if(!TextUtils.isEmpty(path) && path.equals("/wifilocation")){
				   isDevice = true;
				   wifiLocation(map.get("callback"));
			   }else if(!TextUtils.isEmpty(path) && path.equals("/call")){
				   isDevice = true;
				   Common.callPhone(map.get("number"),mActivity);
			   }else if(!TextUtils.isEmpty(path) && path.equals("/opendcamera")){
				   // One PhotographUtil is created and reused; onActivityResult handles photo
				   // results only once it exists.
				   if(photoUtil == null){
					   photoUtil = new PhotographUtil(mActivity);
				   }
				   photoFunction = map.get("APPUpLoad");
				   isDevice = true;
				   photoUtil.opendCamera();
			   }else if(!TextUtils.isEmpty(path) && path.equals("/openalbum")){
				   if(photoUtil == null){
					   photoUtil = new PhotographUtil(mActivity);
				   }
				   photoFunction = map.get("APPUpLoad");
				   isDevice = true;
				   photoUtil.openAlbum();
			   }
		   }else if(!TextUtils.isEmpty(host) && host.equals("webview")){
			   if(!TextUtils.isEmpty(path) && path.equals("/share")){
				   isDevice = true;  
				   // Parameters map in order sr, wr, wu, au to sinaText, weixinText, weixinUrl,
				   // auUrl; shareListener is called without a null check.
				   shareListener.onShare(map.get("sr"), map.get("wr"), map.get("wu"), map.get("au"));
			   }
			   if(!TextUtils.isEmpty(path) && path.equals("/initHeader")){
				   isDevice = true;  
				   if(headerInitListener != null){
					   headerInitListener.onHeaderInit(map);
				   }
			   }
		   }else if(!TextUtils.isEmpty(host) && host.equals("user")){
				   // Login and register register a receiver but return false, so the link also
				   // goes on to itemClickListener; the broadcast later triggers redirectUrl.
				   if(!TextUtils.isEmpty(path) && path.equals("/login")){
					   mBroadcastReceiver = new BrinotraBroadcastReceiver();	  
					   isDevice = false;					   
					   registerReceiver();
				   }else if(!TextUtils.isEmpty(path) && path.equals("/register")){
					   mBroadcastReceiver = new BrinotraBroadcastReceiver();	
					   isDevice = false;					   
					   registerReceiver();
			    }
		   }else if(!TextUtils.isEmpty(host) && host.equals("easemob")){
			   // Forwards haveHXService and im to compleatedListener and still returns false, so a
			   // click event is also sent.
			   if(!TextUtils.isEmpty(path) && path.equals("/service")){
				   String haveHXService =  map.get("haveHXService");
				   String im =  map.get("im");
				   isDevice = false;
				   compleatedListener.onHXServiceLinstener(haveHXService,im);
				  
			   }
		   }
		   return isDevice;
	}
	
	
	private void initShake(String readycallback,String shakecallback){
		   // Both callbacks are called with no arguments.
		   String readycallbackScript = "javascript:"+readycallback+"()";
		   Common.println("启动:"+readycallback+":js:"+readycallbackScript);
		   if(isFunctionName(readycallback)){
			   webview.loadUrl(readycallbackScript);
		   }
		   
		   // 页面再次要求摇一摇时，先停掉上一个
		   if(shake != null){
			   shake.stop();
		   }
		   shake = new ShakeListener(mActivity, new ShakeListener.OnShakeListener() {
				@Override
				public void onShake() {
					// With either flag false the shake is ignored entirely: no sound, callback or
					// vibration.
					if(isShake && jsIsShake){
						media = getMedia();
						try {
							media.prepare();
							media.start();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					    String shakecallbackScript = "javascript:"+shakecallback+"()";						    
					    Common.println("摇:"+shakecallback+":js:"+shakecallbackScript);
					    if(isFunctionName(shakecallback)){
					    	webview.loadUrl(shakecallbackScript);
					    }
					    
					    // Pause shake detection and vibrate, then resume after 2 seconds
					    shake.stop();
					    shake.startVibrato();
						// new Handler() binds to the looper of the thread running onShake, so the
						// delayed task runs on that thread.
						new Handler().postDelayed(new Runnable() {
				            public void run() {
				                shake.cancelVibrato();	
				                shake.start();
				                if(media != null){
				                	media.release();
				                	media = null;
				                }
				            }
						},2000);
					}
				}
			});
	   }
	   
	/**
	 * Creates the player lazily from Media().createLocalMp3 and reuses it until the field is set
	 * back to null.
	 */
	private MediaPlayer getMedia(){
		   if(media == null){
			   media = new Media().createLocalMp3(mActivity);
			   media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				        public void onCompletion(MediaPlayer mp) {
				            mp.release();
				            media.release();
				        }	
			   });			 
		   }
		   return media;
	   }

	   private void wifiLocation(final String functionName){
		   Common.println("单步定位:"+functionName);
		   SingleLocation.getInstance(mActivity).requestLocation(new SingleLocation.SingleLocationListener() {
					
					@Override
					public void onSingleLocationLocation(boolean isIndoor, MapLocation loc) {
							// Zero coordinates and an empty floor id mark failure; they change
							// only for an indoor fix whose loc is non-null and valid.
							float x = 0.0f;
							float y = 0.0f;
							String fid = "";
						
							SingleLocation.getInstance(mActivity).stopLocation();
								if(isIndoor) {
									if(loc != null && loc.isValid()){
										x =  loc.getX();
										y = loc.getY();
										fid = String.valueOf(loc.getFloorId());
										System.out.println("x:"+x+":y:"+y+":fid:"+fid);
										Common.println("定位成功");	
									}else{									    
										Common.println("定位失败");
									}
								} else { // not indoor
									Common.println("定位失败");
								};

								SingleLocation.getInstance(mActivity).stopLocation();
							
								String locationCallbackScript = "";
						    	// Example: an indoor valid fix x=12.5, y=3, floor 2 yields
						    	// {"success":1,"data":{"buildingId":Common.getMid(...),"floorId":"2","x":12.5,"y":3}};
						    	// no fix yields {"success":0,...}.
						    	if(x == 0.0f && y == 0.0f && TextUtils.isEmpty(fid)){
						    		try {
					    				JSONObject jsonObject = new JSONObject();
					    				jsonObject.put("success", 0);
					    				jsonObject.put("error", "定位失败");
										// The JSON is wrapped in single quotes, so the page
										// receives it as a string argument and must parse it
										// itself.
										locationCallbackScript = "javascript:"+functionName+"('"+jsonObject+"')";
									} catch (JSONException e) {
										e.printStackTrace();
									}
						    	}else{
				    				try {
				    					JSONObject itemJsonObject = new JSONObject();
										itemJsonObject.put("buildingId", Common.getMid(mActivity));
										itemJsonObject.put("floorId", fid);
										itemJsonObject.put("x", x);
										itemJsonObject.put("y", y);										
										
										JSONObject jsonObjects = new JSONObject();
										jsonObjects.put("success", 1);
										jsonObjects.put("data", itemJsonObject);										
										
										locationCallbackScript = "javascript:"+functionName+"('"+jsonObjects+"')";
									} catch (JSONException e) {
										e.printStackTrace();
									}
						    	}
								
								Common.println("js:"+locationCallbackScript);
								if(isFunctionName(functionName)){
									webview.loadUrl(locationCallbackScript);
								}
						}
				});
	   }
	   
	   

		   
	   /**
	    * 页面给的回调只作为函数名执行，例如 onShake、app.onShake
	    */
	   private static boolean isFunctionName(String name){
		   // Example: "onShake" and "app.onShake" match, while null, "", "a;b" or "alert(1)" fail,
		   // so no script is loaded.
		   return name != null && name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	   }

	   public void onActivityResult(int requestCode, int resultCode, Intent data){
		   // A QR result is checked before photo handling, and its "str" extra goes to
		   // MultiQRUtil.checkQR.
		   if(resultCode == CaptureActivity.RESULT_QR){
	     			   String str = data.getStringExtra("str");
	     			   Common.println("str=="+str);
	     			   MultiQRUtil mqu = new MultiQRUtil(mActivity);
					   mqu.checkQR(str, null, null);
	     		  
	     	   }else if(photoUtil != null){						   
					  // Any other result goes to PhotographUtil when it exists; a null bitmap only
					  // shows a toast and no callback runs.
					  Bitmap bitmap = photoUtil.onActivityResult(requestCode, resultCode, data);
					  if(bitmap == null){
						  Toast.makeText(mActivity, "请重新选择",Toast.LENGTH_LONG).show();
					  }else{
						  Common.println("seze:"+bitmap.getByteCount());
						  // The bitmap is compressed with ImageUtil.comp and base64-encoded, then
						  // sent with a "data:image/png;base64," prefix through photoFunction.
						  bitmap = ImageUtil.comp(bitmap);
						  Common.println("seze:"+bitmap.getByteCount());
						  String  base64Str = ImageUtil.bitmaptoString(bitmap);
						  String photoCallbackScript = "javascript:"+photoFunction+"('data:image/png;base64,"+base64Str+"')";
						  Common.println("启动:"+photoFunction+":js:"+photoCallbackScript);
						  Common.println("length:"+base64Str.length());
						  if(isFunctionName(photoFunction)){
							  webview.loadUrl(photoCallbackScript);
						  }
					
					  }		    
		   }
	   }
	   
	   
	   /**
	    * Unregisters itself before redirecting, so each login or register link handles at most one
	    * broadcast.
	    */
	   class BrinotraBroadcastReceiver extends BroadcastReceiver {

			@Override
			public void onReceive(Context context, Intent intent) {
				Common.println("webViewLogin:"+intent.getAction());
				unLoginReceiver();
				redirectUrl();
			}
		}
	   
	   /**
	    * Registers whatever mBroadcastReceiver currently holds; Receiver decides which actions it
	    * listens for.
	    */
	   public void registerReceiver(){
			final Receiver re  = new Receiver();
			re.registerBoradcastReceiver(mActivity, mBroadcastReceiver);
		}
		
		/**
		 * Unregisters the current mBroadcastReceiver through Receiver.
		 */
		public void unLoginReceiver(){
			final Receiver re = new Receiver();
			re.unRegisterBoradcastReceiver(mActivity, mBroadcastReceiver);
		}
	

	   /**
	    * Receives the whole parsed parameter map of a webview/initHeader link.
	    */
	   public interface OnHeaderInitListener{
		   public void onHeaderInit(Map<String,String> map);
	   }	   
}
