/*
 * Registers for accelerometer events as soon as it is constructed and calls OnShakeListener
 * whenever the acceleration beyond gravity passes a threshold. It also drives a repeating
 * vibration. Callers must call stop to unregister and cancelVibrato to end the vibration.
 */
package com.garravio.brinotra.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 摇一摇：加速度超过阈值时回调，并可以振动
 */
public class ShakeListener implements SensorEventListener {

	// 去掉重力后的加速度阈值 (m/s²)
	private static final float SHAKE_THRESHOLD = 12f;

	public interface OnShakeListener {
		void onShake();
	}

	private final SensorManager mSensorManager;
	private final Vibrator mVibrator;
	private final OnShakeListener mListener;

	/**
	 * 创建后即开始监听
	 */
	public ShakeListener(Context context, OnShakeListener listener) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		mListener = listener;
		start();
	}

	public void start() {
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device without an accelerometer gets no registration and never reports a shake.
		if (sensor != null) {
			mSensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void stop() {
		mSensorManager.unregisterListener(this);
	}

	public void startVibrato() {
		// Waits 300 ms, vibrates 500 ms, waits 300 ms, vibrates 500 ms, and repeat index 0 loops
		// this until cancelVibrato.
		mVibrator.vibrate(new long[] { 300, 500, 300, 500 }, 0);
	}

	public void cancelVibrato() {
		mVibrator.cancel();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// At rest the magnitude is about 9.81, so force is near 0; passing 12 needs a total near
		// 21.8 m/s². Every event above it calls onShake, so one shake may fire several times.
		double force = Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH;
		if (force > SHAKE_THRESHOLD) {
			mListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
