package com.garvotro.lib.config;

import android.content.Context;

import com.garvotro.loc.location.LocationService;

/**
 * The map library's context: it owns the indoor location service, which is bound once the app
 * hands in its context.
 */
public class AppContext {

	private static AppContext mInstance;
	private static Context mContext;
	private LocationService mLocationService;

	public static synchronized AppContext getInstance() {
		if (mInstance == null) {
			mInstance = new AppContext();
		}
		return mInstance;
	}

	/**
	 * Binds the location service for the app's context.
	 */
	public static void init(Context context) {
		mContext = context.getApplicationContext();
		AppContext appContext = getInstance();
		if (appContext.mLocationService == null) {
			appContext.mLocationService = new LocationService();
		}
	}

	public static Context getContext() {
		return mContext;
	}

	/**
	 * null until init has bound the service.
	 */
	public LocationService getLocationService() {
		return mLocationService;
	}

	public void unbinderService(Context context) {
		mLocationService = null;
	}
}
