/*
 * Keeps the latest accelerometer and magnetic readings, and once both have arrived turns them on
 * each later sensor event into a rotation matrix and reports its azimuth, from 0 to 360 degrees,
 * to the listener. start registers for both sensors at UI rate, only when the device has both, and
 * stop unregisters; no heading is computed while no listener is set.
 */
package com.renvozo.mobile.findphone.listener;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Reports the compass heading, in degrees, from the phone's accelerometer and magnetic sensors.
 */
public class MyOrientationListener implements SensorEventListener {

    private final SensorManager mSensorManager;
    private OnOrientationListener mOnOrientationListener;
    private final float[] mGravity = new float[3];
    private final float[] mGeomagnetic = new float[3];
    /**
     * Stay false until each sensor's first reading, so no heading is ever worked out from the
     * zero-filled arrays.
     */
    private boolean mHasGravity;
    private boolean mHasGeomagnetic;

    public MyOrientationListener(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
    }

    public void start() {
        if (mSensorManager != null) {
            Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            Sensor magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            if (accelerometer != null && magnetic != null) {
                mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
                mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    public void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            // Copies the three values out, since the event belongs to the framework and may be
            // reused for the next one.
            System.arraycopy(event.values, 0, mGravity, 0, 3);
            mHasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, mGeomagnetic, 0, 3);
            mHasGeomagnetic = true;
        }
        float[] rotation = new float[9];
        if (mHasGravity && mHasGeomagnetic && mOnOrientationListener != null
                && SensorManager.getRotationMatrix(rotation, null, mGravity, mGeomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            float degrees = (float) Math.toDegrees(orientation[0]);
            // Azimuth in degrees runs from -180 to 180; negatives are wrapped, e.g. -90 is
            // reported as 270.
            mOnOrientationListener.onOrientationChanged(degrees < 0 ? degrees + 360 : degrees);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnOrientationListener(OnOrientationListener onOrientationListener) {
        mOnOrientationListener = onOrientationListener;
    }

    public interface OnOrientationListener {
        void onOrientationChanged(float x);
    }
}
