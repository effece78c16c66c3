/*
 * Process-wide application object. At start-up it records itself for getInstance, initializes the
 * Baidu map SDK and the map library, replaces the VM StrictMode policy, requests one location fix,
 * installs the crash handler, and sets up Volley requests and the disk image cache. It then
 * initializes the chat SDK when configuration enables it and configures Umeng push. Other screens
 * share its public fields for mall data, current floor and location. A tapped push notification
 * becomes a broadcast to a receiver registered just for it, which opens the main activity with the
 * message extras and an isPush flag.
 */
package com.garravio.brinotra;

import android.app.Application;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.garravio.brinotra.chat.ChatHXSDKHelper;
import com.garravio.brinotra.config.MallConfig;
import com.garravio.brinotra.config.ReleaseConfig;
import com.garravio.brinotra.entity.MallInfo;
import com.garravio.brinotra.location.BaiduLocationAPI;
import com.garravio.brinotra.util.Common;
import com.garravio.brinotra.util.CrashHandler;
import com.android.volley.cache.ImageCacheManager;
import com.android.volley.cache.RequestManager;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.garvotro.lib.config.AppContext;
import com.easemob.EMCallBack;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 应用程序单例
 * 
 * 
 */
public class BrinotraApplication extends Application {
	public JSONArray jsonItemArray;
	public MallConfig mallConfigs;
	public MallInfo mallInfos;
	public JSONObject vipCardSettings = null;
	/**
	 * Both are assigned in initUmengPushConfig, and each one sends CALLBACK_RECEIVER_ACTION.
	 */
	public static IUmengRegisterCallback mRegisterCallback; 
	public static IUmengUnregisterCallback mUnregisterCallback;
	public CrashHandler crashHandler;
	public static String width;
	public static String height;

	/**
	 * 1024 * 1024 * 30 = 31,457,280 bytes (30 MiB) of disk cache.
	 */
	private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 30;
	private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
	private static int DISK_IMAGECACHE_QUALITY = 100; // PNG is lossless so
														// quality is ignored
														// but must be provided
	private static BrinotraApplication mInstance = null;
	/**
	 * Built when the class loads, even when chat stays disabled and onInit is never called.
	 */
	public static ChatHXSDKHelper hxSDKHelper = new ChatHXSDKHelper();

	public List<JSONObject> shoppingCarList;

	public boolean m_bKeyRight = true;

	private PushAgent mPushAgent;

	public boolean isLoction = false;

	/**
	 * Default city until a location fix supplies a name.
	 */
	public String localCity = "北京";

	/**
	 * Zero until a fix arrives; isLoction tells whether these coordinates came from a fix.
	 */
	public double localLat = 0;
	public double localLng = 0;

	public final int START_APP = 4;

	/**
	 * Default floor id and name until a caller sets them.
	 */
	private String mCurFloorId = "0";
	private String mCurFloorName = "1F";
	public String getCurFloorId() {
		return mCurFloorId;
	}
	public void setCurFloorId(String fid) {
		this.mCurFloorId = fid;
	}

	public String getCurFloorName() {
		return mCurFloorName;
	}
	public void setCurFloorName(String floorName) {
		this.mCurFloorName = floorName;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Assigned first so that code reached from the later init steps can already use
		// getInstance.
		mInstance = this;

		// 初始化百度SDK
		SDKInitializer.initialize(this);
		// 地图库与室内定位
		AppContext.init(this);
		// 拍照时以 file:// 地址把照片的位置交给相机（targetSdkVersion 24 起默认不允许）
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

		// The request is asynchronous; the location fields change later, when the listener runs.
		getMyLocationByBaidu();
		
		crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext()); 		
		
		// RequestManager and the image cache are set up here, before push handling or any screen
		// can issue requests.
		init();

		if(ReleaseConfig.isOpenHXChat(this)){
			// 环信即时通讯SDK初始化
			hxSDKHelper.onInit(this);			
		}

		initUmengPushConfig();

	}
	
	public static BrinotraApplication getInstance(){
		return mInstance;
	}
	/**
	 * 获取当前登陆用户名
	 * 
	 * @return
	 */
	public String getHXUserName() {
		return hxSDKHelper.getHXId();
	}

	public String getHXPassword() {
		return hxSDKHelper.getPassword();
	}

	public void setHXUserName(String username){
		hxSDKHelper.setHXId(username);
	}
	
	public void setHXPassword(String pwd){
		hxSDKHelper.setPassword(pwd);
	}
	
	public void HXLogout(final EMCallBack emCallBack){
		hxSDKHelper.logout(emCallBack);
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Does nothing when there is no connection. Otherwise it asks for a fix and stops the API on
	 * the first callback, so each call yields at most one update.
	 */
	public void getMyLocationByBaidu() {
		if(Common.isConnect(getApplicationContext())){
			//baidu
			final BaiduLocationAPI api = BaiduLocationAPI
					.getInstance(getApplicationContext());
			api.requestLocationInfo(new BaiduLocationAPI.SuccessLocationListenner() {
				@Override
				public void onReceiveLocation(BDLocation location) {
				  api.stop();
					// A null location or a null city sets isLoction to false and leaves the
					// previous city and coordinates in place.
					if (location != null && location.getCity() != null) {
						isLoction = true;
						// Every occurrence of "市" is removed; for example "北京市" becomes "北京".
						localCity = location.getCity().replace("市", "");
						localLat = location.getLatitude();
						localLng = location.getLongitude();
					} else {
						isLoction = false;
					}
				}
			});
		}
	}

	/**
	 * 初始化配置信息与相应的对象
	 */
	private void init() {
		RequestManager.init(this);
		createImageCache();
	}

	/**
	 * Create the disk based image cache.
	 */
	private void createImageCache() {
		// Disk-only cache with the 30 MiB limit, PNG format and quality 100 given by the constants
		// above.
		ImageCacheManager.getInstance().init(this, this.getPackageCodePath(),
				DISK_IMAGECACHE_SIZE, DISK_IMAGECACHE_COMPRESS_FORMAT,
				DISK_IMAGECACHE_QUALITY, ImageCacheManager.CacheType.DISK);
	}

	/**
	 * U-push 配置信息与相应的对象
	 */
	public void initUmengPushConfig() {
		mPushAgent = PushAgent.getInstance(this);
		// The receiver object is created once and reused by each registration in handleMessage.
		if(pushReceiver == null){
			pushReceiver = new PushBroadcastReceiver();
		}
		/**
		 * 处理自定义消息，并为builder_id为1的消息构建自定义通知
		 */
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context,
					final UMessage msg) {
				Common.println("msg11111:" + msg.getRaw());
				// Posts to the main looper because Toast needs a thread with a Looper, and this
				// callback may not run on one.
				new Handler(getMainLooper())

				.post(new Runnable() {

					@Override
					public void run() {

						UTrack.getInstance(getApplicationContext())
								.trackMsgClick(msg);

						Toast
								.makeText(context, msg.custom,
										Toast.LENGTH_LONG).show();

					}

				});
			}

			@Override
			public Notification getNotification(Context context, UMessage msg) {
				Common.println("msg22222:" + msg.getRaw()+ "msg.builder_id" + msg.builder_id);
				Notification mNotification;
				// builder_id 1 gets the custom notification_view layout with the title, text and
				// icons; any other id falls back to the SDK default.
				switch (msg.builder_id) {
				case 1:
					Common.println("33333333333:");
					NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
					RemoteViews myNotificationView = new RemoteViews(context
							.getPackageName(), R.layout.notification_view);
					myNotificationView.setTextViewText(R.id.notification_title,
							msg.title);
					myNotificationView.setTextViewText(R.id.notification_text,
							msg.text);
					myNotificationView.setImageViewBitmap(
							R.id.notification_large_icon, getLargeIcon(
									context, msg));
					myNotificationView.setImageViewResource(
							R.id.notification_small_icon,
							getSmallIconId(context, msg));
					builder.setContent(myNotificationView);
					builder.setAutoCancel(true);
					mNotification = builder.build();
					mNotification.contentView = myNotificationView;
					break;
				default:
					//其他builder_id使用默认通知
					mNotification = super.getNotification(context, msg);
					break;
				}
				return mNotification;
			}
		};
		mPushAgent.setMessageHandler(messageHandler);

		/**
		 * 通知点击处理：把消息附加信息广播给PushBroadcastReceiver
		 * */
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				Common.println("click");
				Toast.makeText(context, msg.custom, Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void handleMessage(Context context, UMessage msg) {
				super.handleMessage(context, msg);
				System.out.println("handleMessage:" + msg.getRaw());
				
				// The count_key string is appended on every call, so the action grows with each
				// tap. The filter, the sent intent and the receiver's check all read this field,
				// so they match while only one tap is in flight.
				PUSH_STATUS_BAR_COVER_CLICK_ACTION = PUSH_STATUS_BAR_COVER_CLICK_ACTION + getResources().getString(R.string.count_key);
				
				IntentFilter intentFilter = new IntentFilter();
				
				intentFilter.addAction(PUSH_STATUS_BAR_COVER_CLICK_ACTION);
				
				// The receiver is registered just before the send and unregisters itself in
				// onReceive, so each tap is handled by one registration.
				BrinotraApplication.getInstance().getApplicationContext().registerReceiver(pushReceiver, intentFilter);
				
				Intent intent = new Intent();
				intent.putExtras(getBundle(msg));
				
				intent.setAction(PUSH_STATUS_BAR_COVER_CLICK_ACTION);
				
				BrinotraApplication.getInstance().getApplicationContext().sendBroadcast(intent);
			}	
		};
		mPushAgent.setNotificationClickHandler(notificationClickHandler);

		/**
		 * 注册成功时发送广播
		 */
		mRegisterCallback = new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String registrationId) {
				// The intent carries no extras; the registration id is not passed on.
				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
			}
		};
		mPushAgent.setRegisterCallback(mRegisterCallback);

		/**
		 * 取消注册
		 */
		mUnregisterCallback = new IUmengUnregisterCallback() {

			@Override
			public void onUnregistered(String registrationId) {

				Intent intent = new Intent(CALLBACK_RECEIVER_ACTION);
				sendBroadcast(intent);
				
			}
		};
		mPushAgent.setUnregisterCallback(mUnregisterCallback);
	}
	
	/**
	 * Copies at most five known keys from the message's "extra" object into the bundle. optString
	 * gives an empty string for a missing key, so absent and empty values are both left out, and a
	 * message without "extra" yields an empty bundle.
	 */
	private Bundle getBundle(UMessage msg) {
		JSONObject extra = msg.getRaw().optJSONObject("extra");
		Common.println("getBundle: " + msg.getRaw());
		Common.println("body: " + msg.getRaw().optJSONObject("body"));
		Common.println("extra: " + extra);
		Bundle bundle = new Bundle(); 
		
		if(extra != null){
			String mid =  extra.optString("mid");
			String DetailID =  extra.optString("DetailID");
			String url =  extra.optString("url");
			String ActivityID =  extra.optString("ActivityID");
			String DetailParamID =  extra.optString("DetailParamID");

			if(!TextUtils.isEmpty(mid)){
				bundle.putString("mid", mid);
			}
			
			if(!TextUtils.isEmpty(DetailID)){
				bundle.putString("DetailID", DetailID);
			}
			
			if(!TextUtils.isEmpty(url)){
				bundle.putString("url", url);
			}
			
			if(!TextUtils.isEmpty(ActivityID)){
				bundle.putString("ActivityID", ActivityID);
			}
			
			if(!TextUtils.isEmpty(DetailParamID)){
				bundle.putString("DetailParamID", DetailParamID);
			}
		}
		
		return bundle;
	}

	private PushBroadcastReceiver pushReceiver;
	public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
    private String PUSH_STATUS_BAR_COVER_CLICK_ACTION = "PUSH_STATUS_BAR_COVER_CLICK_ACTION_";
    
	
    /**
     * Handles the broadcast sent from handleMessage. It unregisters itself first, and if the
     * action matches the current value of the field and the extras are present, it starts the main
     * activity with them.
     */
    class PushBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
        	BrinotraApplication.getInstance().getApplicationContext().unregisterReceiver(pushReceiver);
        	Common.println("click:" + intent.getAction());
        	Common.println("click:" + PUSH_STATUS_BAR_COVER_CLICK_ACTION);
            if(intent.getAction().equals(PUSH_STATUS_BAR_COVER_CLICK_ACTION)){
            	Bundle bundle = intent.getExtras();
            	Common.println("push message =================== bundle: " + bundle);
            	if(bundle != null){
            		// Marks the launch as coming from a push so the main activity can tell it
            		// apart from a normal start.
            		bundle.putBoolean("isPush", true);
                	//启动mainactivity
                	Common.startMainActivity(context, bundle);
            	}
            }
        }
    }
}
