/*
 * Stand-in for the indoor location engine, a positioning device that cannot be had. It keeps its
 * listeners and reports to them, on the main thread, the position it has been given through
 * setLocation (which stands for the device): each listener once when it registers, and all of them
 * whenever the position changes. With no position it reports StateCode.LOCATION_FAILURE. Its state
 * listeners hear the state of each new position.
 */
package com.garvotro.loc.location;

import android.os.Handler;
import android.os.Looper;

import com.garvotro.loc.exception.DuplicateRegisterLocationChangedListener;
import com.garvotro.loc.interfaces.OnLocationChangedListener;
import com.garvotro.loc.interfaces.OnServiceStateListener;

import java.util.ArrayList;
import java.util.List;

public class LocationService {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<OnLocationChangedListener> mListeners = new ArrayList<OnLocationChangedListener>();
	private final List<OnServiceStateListener> mStateListeners = new ArrayList<OnServiceStateListener>();
	private Coordinate mLocation;

	/** The device's position; null when it has none. */
	public void setLocation(Coordinate location) {
		mLocation = location;
		for (OnLocationChangedListener listener : new ArrayList<OnLocationChangedListener>(mListeners)) {
			report(listener);
		}
		for (OnServiceStateListener listener : new ArrayList<OnServiceStateListener>(mStateListeners)) {
			listener.publish(location != null ? location.getStateCode() : StateCode.LOCATION_FAILURE);
		}
	}

	public void registerLocationChangedListener(OnLocationChangedListener listener)
			throws DuplicateRegisterLocationChangedListener {
		if (mListeners.contains(listener)) {
			throw new DuplicateRegisterLocationChangedListener("listener already registered");
		}
		mListeners.add(listener);
		report(listener);
	}

	public void unregisterLocationChangedListener(OnLocationChangedListener listener) {
		mListeners.remove(listener);
	}

	public void registerServiceStateListener(OnServiceStateListener listener) {
		mStateListeners.add(listener);
	}

	public void unregisterServiceStateListener(OnServiceStateListener listener) {
		mStateListeners.remove(listener);
	}

	// The device has no simulator, adsorption, compass or per-mall set-up to change.
	public void useSimulator() {
	}

	public void nonAdsorb() {
	}

	public void setHeading(double heading) {
	}

	public void setMallId(String mallId) {
	}

	private void report(final OnLocationChangedListener listener) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListeners.contains(listener)) {
					listener.onLocationChanged(mLocation != null ? mLocation
							: new Coordinate(StateCode.LOCATION_FAILURE, 0, 0, null, null));
				}
			}
		});
	}
}
