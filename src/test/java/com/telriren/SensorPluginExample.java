/*
 * Sets up a Robolectric device with five sensors, starts the plug-in, gives each sensor three
 * readings, prints what each getter returns, then stops the plug-in and prints one getter again.
 * Sensors are added before n0 and events are sent after it. That way the plug-in has sensors to
 * register with, and a listener is there to receive the events.
 */
package com.telriren;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.telriren.android.sdk.api.SensorPlugin;
import com.telriren.android.sensor.SensorDataProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Does the host app's part on a phone that Robolectric stands in for: starts the plug-in, lets the
 * five sensors report a few readings, prints what it recorded, then stops it.
 * Run with: mvn -q test -Dtest=SensorPluginExample
 */
@RunWith(RobolectricTestRunner.class)
public class SensorPluginExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        // The shadow lets the test add sensors and push events to whatever listeners are
        // registered for them.
        ShadowSensorManager device =
                shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
        int[] types = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY, Sensor.TYPE_GYROSCOPE,
                Sensor.TYPE_LIGHT, Sensor.TYPE_MAGNETIC_FIELD};
        Sensor[] sensors = new Sensor[types.length];
        for (int i = 0; i < types.length; i++) {
            sensors[i] = ShadowSensor.newInstance(types[i]);
            device.addSensor(sensors[i]);
        }

        SensorPlugin plugin = new SensorDataProvider();
        plugin.n0(context);
        for (int reading = 1; reading <= 3; reading++) {
            for (Sensor sensor : sensors) {
                // Gives each sensor and reading its own value, so the printout shows where each
                // one landed. The accelerometer (type 1) gets 1*10 + 1*1.25 = 11.25 on its first
                // reading, sent as {11.25, -11.25, 5.625}.
                float v = sensor.getType() * 10 + reading * 1.25f;
                device.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(sensor).setValues(new float[] {v, -v, v / 2}).build());
            }
        }
        System.out.println("accelerometer (n2): " + plugin.n2());
        System.out.println("gravity (n3):       " + plugin.n3());
        System.out.println("gyroscope (n4):     " + plugin.n4());
        System.out.println("light (n5):         " + plugin.n5());
        System.out.println("magnetic (n6):      " + plugin.n6());

        plugin.n1(context);
        // n1 drops the samples, so this prints what n2 returns with nothing recorded.
        System.out.println("accelerometer (n2) after n1: " + plugin.n2());
    }
}
