/*
 * Lazily creates one instance that initializes AppContext once and registers single location
 * listeners with MapLocationMgr. One isStop flag is shared by every request: requestLocation
 * clears it and stopLocation sets it, and both callbacks check it before reporting, so results
 * after a stop are dropped.
 */
package com.garravio.brinotra.location;

import android.app.Activity;
import android.content.Context;

import com.garravio.brinotra.dialog.LoadingDialog;
import com.garvotro.lib.bean.location.MapLocation;
import com.garvotro.lib.config.AppContext;
import com.garvotro.lib.map.MapLocationMgr;
import com.garvotro.lib.map.interfaces.OnLocationDataChangeListener;

/**
 * 单次室内定位
 */
public class SingleLocation {

	private static SingleLocation mInstance;
	private boolean isStop;

	public interface SingleLocationListener {
		/**
		 * @param isIndoor 是否定位成功（在室内）
		 */
		void onSingleLocationLocation(boolean isIndoor, MapLocation loc);
	}

	private SingleLocation(Context context) {
		AppContext.init(context);
	}

	public static synchronized SingleLocation getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new SingleLocation(context);
		}
		return mInstance;
	}

	public void requestLocation(final SingleLocationListener listener) {
		isStop = false;
		MapLocationMgr.getInstance().registerSingleLocationListener(new OnLocationDataChangeListener() {
			@Override
			public void onLocationChanged(MapLocation location) {
				if (!isStop) {
					// A received location reports its isValid value as the indoor flag, together
					// with the location.
					listener.onSingleLocationLocation(location.isValid(), location);
				}
			}

			@Override
			public void onLocationStatus(int status) {
				// -1 is followed by a failed location; -2: no location service
				if (status == -2 && !isStop) {
					listener.onSingleLocationLocation(false, null);
				}
			}
		});
	}

	/**
	 * showLoading：定位时显示“正在定位...”
	 */
	public void requestLocation(Activity activity, boolean showLoading, final SingleLocationListener listener) {
		final LoadingDialog dialog = new LoadingDialog();
		if (showLoading) {
			dialog.progressDialogShow(activity, "正在定位...");
		}
		requestLocation(new SingleLocationListener() {
			@Override
			public void onSingleLocationLocation(boolean isIndoor, MapLocation loc) {
				// The dialog is dismissed before forwarding; when showLoading was false no dialog
				// was created, so the dismiss does nothing.
				dialog.progressDialogDismiss();
				listener.onSingleLocationLocation(isIndoor, loc);
			}
		});
	}

	/**
	 * 之后到达的定位结果不再回调
	 */
	public void stopLocation() {
		isStop = true;
	}
}
