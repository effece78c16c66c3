/*
 * Starts the external Bluetooth scanner and forwards each detected beacon to the shared listener.
 * Scanner callbacks wrap the beacon in a message and post it to a Handler, which unpacks it and
 * reports type 2 with no point and floor -1. Nothing runs below API 18.
 */
package com.garravio.brinotra.beacons;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.garravio.bledetector.BluetoothPushManager;
import com.garravio.bledetector.IBeacon;
import com.garravio.bledetector.IBeaconDetectedListener;
import com.garravio.brinotra.data.BeaconsData;
import com.garravio.brinotra.util.Common;

import java.util.ArrayList;

public class BluetoothBeacons {
	public static final String MSG_EXTRA_NAME = "push_msg";
	public static final String BROADCAST_BEACONS_PUSH_APP_ON = "com.garravio.brinotra.beacon.push.app.on";
	public static final String BROADCAST_BEACONS_PUSH_APP_OFF = "com.garravio.brinotra.beacon.push.app.off";
	public static final String BROADCAST_APP_EXIT = "com.garravio.brinotra.beacon.push.app.exit";
	private Handler mHandler = null;
	private static final int MSG_IBEACON_RECEIVED = 2001;
	private Context context = null;
	
	public BluetoothBeacons(Context context) {
		super();
		this.context = context;
	}
	
	public void runBeacons(OnBeaconsListener listener){
		// BLE scanning needs API 18, hence the check for greater than 17.
		boolean supportBLE = Build.VERSION.SDK_INT > 17;
		if (supportBLE) {
			// Bluetooth is switched on by the app at most once. After turning it on, the code
			// stores "false", so on any later run that finds Bluetooth off, it returns without
			// scanning.
			if(!Common.isBtOpen()){
				if(!TextUtils.isEmpty(BeaconsData.getOpenBluetooth(context)) && BeaconsData.getOpenBluetooth(context).equals("false")){
					return;
				}
				Common.openBt();
				BeaconsData.setOpenBluetooth(context, "false");
			}
			// A Handler built without a Looper binds to the calling thread's looper, so runBeacons
			// must run on a thread that has one. Scanner callbacks are then delivered on that
			// thread.
			mHandler = new Handler() {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_IBEACON_RECEIVED: {
						IBeacon b = (IBeacon) msg.obj;
						Common.println("handler - b: " + b.getBluetoothAddress() + " == " + b.getRssi() + " == " + b.getProximityUuid());
						listener.onDataDetected(2, null, -1, b);
					}

						break;
					default:
						break;
					}
					super.handleMessage(msg);
				}
			};
			
			IBeaconDetectedListener mBeaconListener = new IBeaconDetectedListener(){
				public void onDataReceived(IBeacon b) {
					Common.println("beacons-onDataReceived: " + b.getBluetoothAddress());
					Message msg = Message.obtain(mHandler);
					msg.what = MSG_IBEACON_RECEIVED;
					msg.obj = b;
					mHandler.sendMessage(msg);
				}
				// List callbacks are ignored; only single-beacon callbacks are forwarded.
				public void onDataListReceived(ArrayList<IBeacon> list){
				}
			};
			
			BluetoothPushManager.getInstance(context).startBltLocThread();
			BluetoothPushManager.getInstance(context).setBeaconDetectedListener(mBeaconListener);
		
		}
	}
	
	public interface IBluetoothScanCompleteListener {
		public void onBluetoothScanComplete(IBeacon beacon);
	}
}
