/*
 * Wraps the location service held by AppContext behind a lazily created singleton. Callers get
 * one-shot fixes through registerSingleLocationListener and continuous fixes through
 * requestNavigation, which registers or unregisters a stored listener. Service status comes
 * through registerStatusListener, which destory undoes. Each entry point fetches the service again
 * from AppContext while the cached one is null, and reports status -2 to the data listener when
 * none is available. setHeading pushes the heading and the mall id to the service on a timer that
 * retries until the service exists.
 */
package com.garvotro.lib.map;

import android.content.Context;
import android.widget.Toast;

import com.garvotro.lib.bean.location.MapLocation;
import com.garvotro.lib.config.AppContext;
import com.garvotro.lib.map.interfaces.OnLocationDataChangeListener;
import com.garvotro.lib.utils.LogMgr;
import com.garvotro.loc.exception.DuplicateRegisterLocationChangedListener;
import com.garvotro.loc.interfaces.OnLocationChangedListener;
import com.garvotro.loc.interfaces.OnServiceStateListener;
import com.garvotro.loc.location.Coordinate;
import com.garvotro.loc.location.LocationService;
import com.garvotro.loc.location.StateCode;

import java.util.Timer;
import java.util.TimerTask;

public class MapLocationMgr {
	/**
	 * These are the values the status listener writes into mLocationStatus. LOCATION_IDLE is the
	 * value before any status arrives.
	 */
	public static final int LOCATION_OK = 0;

	public static final int LOCATION_FAILURE = 1;
	public static final int LOCATION_SERVER_ERROR = 2;
	public static final int NETWORK_ERROR = 3;
	public static final int NETWORK_TIMEOUT = 4;
	public static final int UNKNOWN_ERROR = 5;
	public static final int ADSORB_ERROR = 6;
	public static final int LOCATION_IDLE = 7;

	private static final String TAG = MapLocationMgr.class.getSimpleName();
	private static MapLocationMgr mManager = null;

	/**
	 * The heading given to setHeading. The timer task pushes it to the service and getHeading
	 * returns it. It is 0 until set.
	 */
	private double mBuildMos = 0D;

	/**
	 * The mall id that the setHeading timer sends to the service and that navigation logs show. It
	 * is null until setMallId is called.
	 */
	private String mMallId = null;

	private OnLocationDataChangeListener mSingleDataListener = null;

	private OnLocationDataChangeListener mNavDataListener = null;

	/**
	 * Kept so that requestNavigation(false) can unregister the exact instance that was registered.
	 */
	private OnLocationChangedListener mNavListener = null;

	int mLocationStatus = LOCATION_IDLE;

	private OnServiceStateListener mStatusListener = null;

	private Timer mTimer = null;
	private TimerTask mTask = null;

	/**
	 * Looked up when the singleton is built and may still be null then, which is why each public
	 * entry point looks it up again.
	 */
	private LocationService mService = AppContext.getInstance()
			.getLocationService();

	private MapLocationMgr() {
	}

	public static MapLocationMgr getInstance() {
		if (mManager == null) {
			synchronized (MapLocationMgr.class) {
				// The second null check inside the lock stops a thread that waited on the lock
				// from building a second manager.
				if (mManager == null) {
					mManager = new MapLocationMgr();
				}
			}
		}
		return mManager;
	}

	public void registerSingleLocationListener(OnLocationDataChangeListener l) {

		if (this.mService == null) {
			this.mService = AppContext.getInstance().getLocationService();
		}
		this.mSingleDataListener = l;
		if (mService != null) {
			try {
				// The listener is one-shot. After its first reading, good or failed, it
				// unregisters itself, so each call yields one result.
				this.mService
						.registerLocationChangedListener(new OnLocationChangedListener() {
							public void onLocationChanged(
									Coordinate newLocation) {

								if (newLocation.getStateCode() == StateCode.LOCATION_OK) {

									LogMgr.i(
											"MapLocationMgr",
											"devuser-single: "
													+ newLocation.toString());
									MapLocation location = new MapLocation();
									location.setX(newLocation.getX());
									location.setY(newLocation.getY());
									location.setBuildingId(newLocation
											.getBuildingId());
									location.setFloorId(newLocation.getFloorId());
									mSingleDataListener
											.onLocationChanged(location);
									LogMgr.i(TAG,
											"devuser-mSingleListener"
													+ this.toString());
									mService.unregisterLocationChangedListener(this);
									LogMgr.i(TAG,
											"devuser-single-Unregister-listener.");

								} else {
									LogMgr.i(TAG,
											"devuser-single-getLocation failed.");
									// A failed reading is reported twice: first as status -1, then
									// as a MapLocation that carries only the LOCATION_FAILURE
									// state code.
									mSingleDataListener
											.onLocationStatus(-1);

									MapLocation location = new MapLocation();
									location.setStateCode(StateCode.LOCATION_FAILURE);
									mSingleDataListener
											.onLocationChanged(location);

									mService.unregisterLocationChangedListener(this);
								}
							}
						});
			} catch (DuplicateRegisterLocationChangedListener e) {
				// A duplicate registration is printed and not passed on to the caller.
				e.printStackTrace();
			}
		} else {
			if(this.mSingleDataListener!=null){
				// no location service available
				mSingleDataListener
					.onLocationStatus(-2);
			}
		}
	}

	public void registerNavLocationListener(OnLocationDataChangeListener l) {
		if (this.mService == null) {
			this.mService = AppContext.getInstance().getLocationService();
		}
		this.mNavDataListener = l;
		try {
			// This listener stays registered until requestNavigation(false). Each call builds a
			// new one and overwrites mNavListener, so only the latest one can be unregistered
			// later.
			this.mNavListener = new OnLocationChangedListener() {
				public void onLocationChanged(Coordinate newLocation) {
					if (newLocation.getStateCode() == StateCode.LOCATION_OK) {

						LogMgr.i("MapLocationMgr", mMallId
								+ "-devuser-nav: " + newLocation.toString());

						MapLocation location = new MapLocation();
						location.setX(newLocation.getX());
						location.setY(newLocation.getY());
						location.setBuildingId(newLocation.getBuildingId());
						location.setFloorId(newLocation.getFloorId());

						mNavDataListener.onLocationChanged(location);
						if (LogMgr.isDevelopMode()) {
							Toast.makeText(AppContext.getContext(),
									mMallId + "--Location: "
											+ location.toString(), Toast.LENGTH_SHORT)
							.show();
						}
					
					} else {

						// Here a failed reading reports only status -1. No MapLocation is sent,
						// unlike the single-fix path.
						mNavDataListener
								.onLocationStatus(-1);
						if (LogMgr.isDevelopMode()) {
						}
					}
				}
			};
			if (mService != null) {
				this.mService.registerLocationChangedListener(this.mNavListener);
			} else {
				if (mNavDataListener != null) {
					// no location service available
					mNavDataListener
							.onLocationStatus(-2);
				}
			}
			LogMgr.i(
					TAG,
					"devuser-registerNavLocationListener------success--"
							+ mNavListener.hashCode());
		} catch (DuplicateRegisterLocationChangedListener e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the status listener and registers it with the service. destory unregisters this same
	 * instance. OK and FAILURE update the status quietly. Errors also show a toast. Unlisted codes
	 * keep the previous status.
	 */
	public void registerStatusListener() {
		mStatusListener = new OnServiceStateListener() {

			@Override
			public void publish(StateCode status) {
				if (status == StateCode.LOCATION_OK) {
					mLocationStatus = MapLocationMgr.LOCATION_OK;
				} else if (status == StateCode.LOCATION_FAILURE) {
					mLocationStatus = MapLocationMgr.LOCATION_FAILURE;
				} else if (status == StateCode.LOCATION_SERVER_ERROR) {
					Toast.makeText(AppContext.getContext(), "定位服务出错。",
							Toast.LENGTH_SHORT).show();
					mLocationStatus = MapLocationMgr.LOCATION_SERVER_ERROR;
				} else if (status == StateCode.NETWORK_ERROR) {
					Toast.makeText(AppContext.getContext(), "网络异常。",
							Toast.LENGTH_SHORT).show();
					mLocationStatus = MapLocationMgr.NETWORK_ERROR;
				} else if (status == StateCode.NETWORK_TIMEOUT) {
					Toast.makeText(AppContext.getContext(), "网络超时。",
							Toast.LENGTH_SHORT).show();
					mLocationStatus = MapLocationMgr.NETWORK_TIMEOUT;
				} else if (status == StateCode.UNKNOWN_ERROR) {
					Toast.makeText(AppContext.getContext(), "未知错误。",
							Toast.LENGTH_SHORT).show();
					mLocationStatus = MapLocationMgr.UNKNOWN_ERROR;
				} else if (status == StateCode.ADSORB_ERROR) {
					Toast.makeText(AppContext.getContext(), "吸附失败。",
							Toast.LENGTH_SHORT).show();
					mLocationStatus = MapLocationMgr.ADSORB_ERROR;
				}

				// This runs for every code, including unlisted ones, so the log then shows the
				// status that was kept.
				LogMgr.i(TAG, "devuser-registerStatusListener---"+mLocationStatus);

			}
		};
		// Without a service, the listener is built but never registered, so no status ever
		// arrives.
		if (this.mService == null) {
			this.mService = AppContext.getInstance().getLocationService();
		}
		if (mService != null) {
			mService.registerServiceStateListener(mStatusListener);
		}

	}

	public void setUseSimulatorState(boolean useSimulator) {

		LogMgr.e(TAG, "devuser-setUseSimulatorState: " + useSimulator);
		if (AppContext.getInstance() != null) {
			// The cached service is always replaced by a fresh lookup. Passing false leaves the
			// service unchanged.
			this.mService = AppContext.getInstance().getLocationService();
			if (useSimulator) {

				if (mService != null) {
					// The service is switched to its simulator, and nonAdsorb is called on it as
					// well.
					mService.useSimulator();
					mService.nonAdsorb();
				}

			}
		}
	}

	public void requestNavigation(boolean isStart,
			OnLocationDataChangeListener l) {

		if (isStart) {

			this.mNavDataListener = l;
			// Starting goes through registerNavLocationListener, with all its service lookup and
			// -2 reporting.
			registerNavLocationListener(mNavDataListener);

		} else {
			if (mNavListener != null) {
				LogMgr.i(TAG, "devuser-UnregisterNavLocationListener------"
						+ this.mNavListener.hashCode());
				// without a service the listener was never registered
				if (mService != null) {
					mService.unregisterLocationChangedListener(this.mNavListener);
				}
				mNavListener = null;
			}
		}
	}

	public void destory(Context context) {

		// The service is looked up again before the status listener is unregistered, then unbound
		// through AppContext. The singleton itself stays, so it can be registered again later.
		this.mService = AppContext.getInstance().getLocationService();

		if (mService != null) {
			mService.unregisterServiceStateListener(mStatusListener);
		}
		AppContext.getInstance().unbinderService(context);
	}

	public void setHeading(double mos) {
		LogMgr.i(TAG, "devuser-setHeading: " + mBuildMos);
		this.mBuildMos = mos;
		// Each call replaces the timer of the call before. mTimer and mTask point to the latest one.
		if (mTimer != null) {
			mTimer.cancel();
		}
		mTimer = new Timer();
		// retries every second until the location service is available
		mTask = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer's own thread, once at once and then every 1000 ms. Each run
				// looks up the service again, since it may have been bound in the meantime.
				mService = AppContext.getInstance().getLocationService();
				LogMgr.i(TAG,
						"devuser-setHeading-timer-----------------------");
				if (mService != null) {
					LogMgr.i(TAG, "devuser-setHeading-timer-------------setHeading-" + mBuildMos +"--"+ mMallId);
					mService.setHeading(mBuildMos);
					// mBuildMos and mMallId are read when the task runs. A setMallId made after
					// the service was found and this timer stopped is not sent until the next
					// setHeading.
					mService.setMallId(mMallId);
					// Cancelling both ends the retries once the values have been delivered.
					mTimer.cancel();
					mTask.cancel();
				}
			}
		};
		mTimer.schedule(mTask, 0, 1000);
	}

	public double getHeading() {
		return mBuildMos;
	}

	public void setMallId(String id) {
		this.mMallId = id;
	}
}
