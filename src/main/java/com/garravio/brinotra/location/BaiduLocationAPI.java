/*
 * Wraps one Baidu LocationClient per process. getInstance creates it with the first context given,
 * and the constructor registers an inner listener and applies the options. requestLocationInfo
 * starts the client only when a connection exists and stores the caller's callback. Each fix is
 * cached in mBDLocation and forwarded to that callback until stop clears it and halts the client.
 */
package com.garravio.brinotra.location;

import android.content.Context;

import com.garravio.brinotra.util.Common;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * 实现百度定位的单例类
 */
public class BaiduLocationAPI {

    private static BaiduLocationAPI single = null;
    /**
     * Latest fix from the client; kept after stop and updated even when no callback is set.
     */
    public BDLocation mBDLocation = null;
    private Context mContext;

    public SuccessLocationListenner mSLListenner;
    private LocationClient mLocClient;

    private BaiduLocationAPI(Context context) {
        mContext = context;
        // If client creation throws, mLocClient stays null and both listener registration and
        // options are skipped.
        try {
            mLocClient = new LocationClient(context);
        } catch (Exception ee) {
            single = null;
        }
        if (mLocClient != null) {
            mLocClient.registerLocationListener(new MyLocationListenner());
            setLocationOption();
        }
    }

    /**
     * The whole method is synchronized, so only one instance is created; later contexts are
     * ignored and the first is held for the object's life.
     */
    public static synchronized BaiduLocationAPI getInstance(Context context) {
        if (single == null) {
            synchronized (BaiduLocationAPI.class) {
                single = new BaiduLocationAPI(context);
            }
        }
        return single;
    }

    /**
     * Requests bd09ll coordinates with address details, high-accuracy mode with GPS on, and
     * repeats a fix every 1000 ms.
     */
    private void setLocationOption() {
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");// 设置坐标类型
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setScanSpan(1000);// 设置发起定位请求的间隔时间
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);
    }

    public void requestLocationInfo(SuccessLocationListenner listenner) {
        // Without a connection nothing is started and the callback is not stored, so the caller
        // gets no answer.
        if (Common.isConnect(mContext)) {
            mLocClient.start();
            mLocClient.requestLocation();
            mSLListenner = listenner;
        }
    }

    public void stop() {
        // The callback is dropped before the client stops, so any late fix only updates
        // mBDLocation.
        mSLListenner = null;
        mLocClient.stop();
    }

    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            mBDLocation = location;
            if (mSLListenner != null) {
                mSLListenner.onReceiveLocation(location);
            }
        }
    }

    /**
     * 定位完成接口回调
     */
    public interface SuccessLocationListenner {
        void onReceiveLocation(BDLocation location);
    }
}
