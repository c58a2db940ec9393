/*
 * Holds one process-wide snapshot of battery and sensor readings in public volatile fields that
 * callers read directly. getInstance builds it once from the application context, and nothing
 * changes from the defaults until registerReceivers runs. After that, the battery broadcast and
 * the sensor callbacks overwrite fields on whichever thread delivers them. Volatile makes each
 * write visible, but the three axes of one sensor are not updated together, so a reader may see X,
 * Y and Z from different events.
 */
package com.valdafen.ss2_android_sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.BatteryManager;

/**
 * Latest battery and sensor readings, kept up to date by the receivers registerReceivers sets up.
 * Until a reading arrives the fields hold the defaults from Constants; a sensor the device lacks
 * keeps SENSOR_NOT_FOUND_DEFAULT.
 */
public class SensorState implements SensorEventListener {

    private static SensorState instance;

    /**
     * Application context, so this long-lived singleton does not keep an activity alive.
     */
    private final Context context;
    /**
     * Set before anything is registered, so a registration that fails is not tried again.
     */
    private boolean registered;

    /**
     * Percent of full, 0 to 100, once a broadcast with a usable level and scale has arrived.
     */
    public volatile int batteryLevel = Constants.BATTERY_DEFAULT;
    public volatile String batteryTechnology = Constants.BATTERY_STRING_DEFAULT;
    public volatile int batteryPlugged = Constants.BATTERY_DEFAULT;
    public volatile int batteryHealth = Constants.BATTERY_DEFAULT;
    public volatile int batteryStatus = Constants.BATTERY_DEFAULT;
    public volatile int batteryVoltage = Constants.BATTERY_DEFAULT;
    public volatile int batteryTemperature = Constants.BATTERY_DEFAULT;

    public volatile float lightSensorValue = Constants.SENSOR_DEFAULT;
    public volatile float gyroscopeValueX = Constants.SENSOR_DEFAULT;
    public volatile float gyroscopeValueY = Constants.SENSOR_DEFAULT;
    public volatile float gyroscopeValueZ = Constants.SENSOR_DEFAULT;
    public volatile float magneticFieldValueX = Constants.SENSOR_DEFAULT;
    public volatile float magneticFieldValueY = Constants.SENSOR_DEFAULT;
    public volatile float magneticFieldValueZ = Constants.SENSOR_DEFAULT;
    public volatile float accelerometerValueX = Constants.SENSOR_DEFAULT;
    public volatile float accelerometerValueY = Constants.SENSOR_DEFAULT;
    public volatile float accelerometerValueZ = Constants.SENSOR_DEFAULT;

    private SensorState(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first call's context is used; later calls ignore their argument.
     */
    public static synchronized SensorState getInstance(Context context) {
        if (instance == null) {
            instance = new SensorState(context);
        }
        return instance;
    }

    /**
     * Registers the battery receiver and the light, gyroscope, magnetic field and accelerometer
     * listeners once; later calls do nothing.
     */
    public synchronized void registerReceivers() {
        if (registered) {
            return;
        }
        registered = true;

        // The battery-changed broadcast is sticky, so the receiver gets the last one right away.
        // The receiver is never unregistered.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // -1 marks a missing extra. The level is only updated when both extras are
                // present, so it keeps its last value otherwise.
                int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (level >= 0 && scale > 0) {
                    // Integer math: level 45 of scale 50 gives 90, and level 1 of scale 3 gives
                    // 33.
                    batteryLevel = level * 100 / scale;
                }
                String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
                if (technology != null) {
                    batteryTechnology = technology;
                }
                // Unlike the level and technology, these fall back to BATTERY_DEFAULT when an
                // extra is missing, replacing any earlier reading.
                batteryPlugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, Constants.BATTERY_DEFAULT);
                batteryHealth = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, Constants.BATTERY_DEFAULT);
                batteryStatus = intent.getIntExtra(BatteryManager.EXTRA_STATUS, Constants.BATTERY_DEFAULT);
                batteryVoltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, Constants.BATTERY_DEFAULT);
                batteryTemperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, Constants.BATTERY_DEFAULT);
            }
        }, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // listen fails when there is no sensor manager, no default sensor of the type, or the
        // registration is refused.
        if (!listen(sensorManager, Sensor.TYPE_LIGHT)) {
            lightSensorValue = Constants.SENSOR_NOT_FOUND_DEFAULT;
        }
        if (!listen(sensorManager, Sensor.TYPE_GYROSCOPE)) {
            gyroscopeValueX = gyroscopeValueY = gyroscopeValueZ = Constants.SENSOR_NOT_FOUND_DEFAULT;
        }
        if (!listen(sensorManager, Sensor.TYPE_MAGNETIC_FIELD)) {
            magneticFieldValueX = magneticFieldValueY = magneticFieldValueZ = Constants.SENSOR_NOT_FOUND_DEFAULT;
        }
        if (!listen(sensorManager, Sensor.TYPE_ACCELEROMETER)) {
            accelerometerValueX = accelerometerValueY = accelerometerValueZ = Constants.SENSOR_NOT_FOUND_DEFAULT;
        }
    }

    private boolean listen(SensorManager sensorManager, int type) {
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(type);
        // Short-circuit evaluation means registerListener only runs with a non-null sensor and
        // manager.
        return sensor != null && sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float[] v = event.values;
        // Only the four registered types arrive here. Light uses one value (lux); the others use
        // three axes.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_LIGHT:
                lightSensorValue = v[0];
                break;
            case Sensor.TYPE_GYROSCOPE:
                gyroscopeValueX = v[0];
                gyroscopeValueY = v[1];
                gyroscopeValueZ = v[2];
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                magneticFieldValueX = v[0];
                magneticFieldValueY = v[1];
                magneticFieldValueZ = v[2];
                break;
            case Sensor.TYPE_ACCELEROMETER:
                accelerometerValueX = v[0];
                accelerometerValueY = v[1];
                accelerometerValueZ = v[2];
                break;
        }
    }

    /**
     * Accuracy changes are not tracked; readings are stored whatever their accuracy.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
