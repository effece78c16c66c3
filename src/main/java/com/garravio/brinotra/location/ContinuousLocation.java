/*
 * Waits for one valid map fix from MapLocationMgr by polling. requestLocation resets the shared
 * coordinate, flag and counter, registers a single-location listener and posts a check on a
 * Handler. Each check re-registers and retries one second later until a valid fix is seen or five
 * checks have failed, then reports once to the caller. Status events from MapLocationMgr are also
 * forwarded to the same caller, so a request can produce more than one callback. stopLocation and
 * removeLocation cancel pending checks and reset the counter.
 */
package com.garravio.brinotra.location;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.garravio.brinotra.util.Common;
import com.garvotro.lib.bean.location.MapLocation;
import com.garvotro.lib.map.MapLocationMgr;
import com.garvotro.lib.map.interfaces.OnLocationDataChangeListener;

public class ContinuousLocation {
    private static ContinuousLocation instance;
    private OnLocationDataChangeListener locListener;
    /**
     * Written by locListener and read by the runnable. Each request starts without one, and
     * without the success of the request before.
     */
    MapLocation coordinate = null;
    boolean isLocation;
    /**
     * Created with the instance, so checks run on the looper of the thread that first calls
     * getInstance.
     */
    Handler mHandler = new Handler();
    private ContinuousLocationListener mListener;

    private ContinuousLocation() {
        System.out.println("MallcooLocationV2");
    }

    /**
     * The context is not used; the simulator state is switched off only when the instance is first
     * created.
     */
    public static synchronized ContinuousLocation getInstance(Context context) {
        System.out.println("getInstance:" + instance);
        if (instance == null) {
            instance = new ContinuousLocation();
            MapLocationMgr.getInstance().setUseSimulatorState(false);
        }
        return instance;
    }

    /**
     * 用来定位，尝试5次底图定位，有一次成功就停止
     */
    Runnable runnableLocation = new Runnable() {
        public void run() {
            System.out.println("runnable:");
            // isLocation increments checkCount, so the first check sees 1; with no fix, the check
            // that sees 5 gives up, about four seconds after the request.
            isLocation = isLocation(coordinate);
            if (isLocation) {
                System.out.println("定位成功停止线程");
                // Resetting checkCount lets the next requestLocation count from zero again.
                checkCount = 0;
                mListener.onContinuousLocationLocation(isLocation, coordinate);
                mHandler.removeCallbacks(runnableLocation);
            } else {
                if (checkCount >= 5) {
                    System.out.println(checkCount + "次定位失败不在尝试定位");
                    checkCount = 0;
                    mHandler.removeCallbacks(runnableLocation);
                    mListener.onContinuousLocationLocation(isLocation, coordinate);
                } else {
                    System.out.println(checkCount + "定位失败重新定位");
                    Log.i("ContinuousLocation", "tester----------- register---------" + "i="
                            + checkCount);
                    // The listener is single-shot, so it is registered again before each retry.
                    MapLocationMgr.getInstance().registerSingleLocationListener(locListener);
                    mHandler.postDelayed(runnableLocation, 1000);
                }
            }
        }
    };
    private int checkCount = 0;

    private void initListener() {
        System.out.println("initListener:");
        // Each request builds a fresh listener, so fixes are written to the shared coordinate
        // field.
        locListener = new OnLocationDataChangeListener() {
            @Override
            public void onLocationChanged(MapLocation coordinate) {
                ContinuousLocation.this.coordinate = coordinate;
            }

            @Override
            public void onLocationStatus(int statusFlag) {
                switch (statusFlag) {
                    case -1:
                        Common.println("ContinusLocation: 定位失败。");
                        break;
                    case -2:
                        Common.println("ContinusLocation: 绑定Service失败。");
                        break;
                }
                // Every status flag, not only the two logged failures, reports to the caller with
                // the current flag and coordinate, possibly before polling ends.
                mListener.onContinuousLocationLocation(isLocation, coordinate);
            }

        };
    }

    /**
     * 请求定位
     */
    public void requestLocation(ContinuousLocationListener listener) {
        System.out.println("SingleLocationListener");
        mListener = listener;
        coordinate = null;
        isLocation = false;
        initListener();
        Log.i("ContinuousLocation", "tester----------- register---------");
        MapLocationMgr.getInstance().registerSingleLocationListener(locListener);
        // The first check runs at once, usually before any fix has arrived, and counts as one of
        // the five.
        mHandler.post(runnableLocation);
    }

    /**
     * 判断底图定位是否成功
     */
    private boolean isLocation(MapLocation location) {
        boolean isLocation = false;
        System.out.println("test:" + checkCount + ":coordinate:" + location);
        if (location != null) {
            // A fix counts only when it is non-null and reports itself valid.
            if (location.isValid()) {
                isLocation = true;
            }
        }
        checkCount++;
        return isLocation;
    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // The retries end here; the next request counts from zero.
        isLocation = true;
        // Removing the pending check ends polling, so the caller gets no final report.
        mHandler.removeCallbacks(runnableLocation);
        checkCount = 0;
    }

    /**
     * 删除定位
     */
    public void removeLocation() {
        System.out.println("removeLocation");
        // Only cancels polling; the listener registered with MapLocationMgr is left as is.
        stopLocation();
    }

    /**
     * 定位完成接口回调
     */
    public interface ContinuousLocationListener {
        void onContinuousLocationLocation(boolean isLocation, MapLocation coordinate);
    }
}
