/*
 * Detects shakes from the accelerometer. start registers this object with the sensor service, and
 * each reading is turned into a multiple of gravity. Readings above the threshold call the
 * registered OnShakeListener, and stop unregisters.
 */
package com.alvizo.adt.view;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 摇一摇监听:根据加速度传感器的变化判断手机是否在摇动
 */
public class ShakeListener implements SensorEventListener {

	// 加速度阈值(重力加速度的倍数),超过即认为摇动
	private static final float SHAKE_THRESHOLD = 2.0f;

	private Context mContext;
	private SensorManager sensorManager;
	private OnShakeListener onShakeListener;

	public ShakeListener(Context c) {
		mContext = c;
	}

	/**
	 * 开始监听
	 */
	public void start() {
		sensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		// A device without an accelerometer gets no registration, so onShake is never called.
		Sensor sensor = sensorManager == null ? null
				: sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (sensor != null) {
			sensorManager.registerListener(this, sensor,
					SensorManager.SENSOR_DELAY_GAME);
		}
	}

	/**
	 * 停止监听
	 */
	public void stop() {
		if (sensorManager != null) {
			sensorManager.unregisterListener(this);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		onShakeListener = listener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// 合加速度与重力加速度之比
		double g = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		if (g > SHAKE_THRESHOLD && onShakeListener != null) {
			onShakeListener.onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 摇动回调
	 */
	public interface OnShakeListener {
		public void onShake();
	}
}
