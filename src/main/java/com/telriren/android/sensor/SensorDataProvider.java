/*
 * Exposes the sensor recorder through the SensorPlugin interface. n0 and n1 start and stop
 * recording through SensorRegistry. n2 to n6 each return one sensor's buffered samples as list
 * text such as "[a, b]", or a decoded default when no recorder is registered.
 */
package com.telriren.android.sensor;

import android.content.Context;

import com.telriren.SensorEventRecorder;
import com.telriren.SensorRegistry;
import com.telriren.android.sdk.api.SensorPlugin;

public class SensorDataProvider implements SensorPlugin {

    @Override
    public void n0(Context context) {
        SensorRegistry.register(context);
    }

    @Override
    public void n1(Context context) {
        SensorRegistry.unregister(context);
    }

    // Accelerometer samples
    @Override
    public String n2() {
        String v = SensorRegistry.decode("5709", 19);
        SensorEventRecorder r;
        // The static field is read once into r, so an unregister running at the same time cannot
        // null it between the check and the use.
        if ((r = SensorRegistry.sensorEventRecorder) != null)
            synchronized (r) {
                // The lock is on the recorder instance. The copy-on-write list itself lets
                // toString run while events are being added.
                v = r.accelerometerValues.toString();
            }
        return v;
    }

    // Gravity samples
    @Override
    public String n3() {
        String v = SensorRegistry.decode("5706", 28);
        SensorEventRecorder r;
        if ((r = SensorRegistry.sensorEventRecorder) != null)
            synchronized (r) {
                v = r.gravityValues.toString();
            }
        return v;
    }

    // Gyroscope samples
    @Override
    public String n4() {
        String v = SensorRegistry.decode("5745", 95);
        SensorEventRecorder r;
        if ((r = SensorRegistry.sensorEventRecorder) != null)
            synchronized (r) {
                v = r.gyroscopeValues.toString();
            }
        return v;
    }

    // Light samples
    @Override
    public String n5() {
        String v = SensorRegistry.decode("5719", 3);
        SensorEventRecorder r;
        if ((r = SensorRegistry.sensorEventRecorder) != null)
            synchronized (r) {
                v = r.lightValues.toString();
            }
        return v;
    }

    // Magnetic field samples
    @Override
    public String n6() {
        // Same pattern as n2; only the default text and the list read differ.
        String v = SensorRegistry.decode("5775", 111);
        SensorEventRecorder r;
        if ((r = SensorRegistry.sensorEventRecorder) != null)
            synchronized (r) {
                v = r.magneticValues.toString();
            }
        return v;
    }

    @Override
    public void n100() {
    }
}
