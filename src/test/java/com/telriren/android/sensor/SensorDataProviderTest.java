/*
 * Checks the plug-in against Robolectric's sensor manager. It covers which sensors n0 registers
 * with, that each getter holds only its own sensor's samples, and that n1 unregisters and clears.
 * It also covers how samples are filtered, capped and formatted, and that a null Context is
 * ignored. The recorder sits in the static SensorRegistry.sensorEventRecorder, which the tests
 * read directly and setUp resets.
 */
package com.telriren.android.sensor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.telriren.SensorEventRecorder;
import com.telriren.SensorRegistry;
import com.telriren.android.sdk.api.SensorPlugin;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

/**
 * Drives the plug-in as the host app does, on sensors that Robolectric's sensor manager provides.
 */
@RunWith(RobolectricTestRunner.class)
public class SensorDataProviderTest {
    /**
     * Listed in the order of the getters n2 to n6, so TYPES[i] belongs to reads()[i].
     */
    private static final int[] TYPES = {Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_GRAVITY,
            Sensor.TYPE_GYROSCOPE, Sensor.TYPE_LIGHT, Sensor.TYPE_MAGNETIC_FIELD};

    private final Context context = RuntimeEnvironment.getApplication();
    private final ShadowSensorManager sensors =
            shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
    private final SensorPlugin plugin = new SensorDataProvider();
    private final Locale locale = Locale.getDefault();
    private String none;

    @Before
    public void setUp() {
        // The static recorder would otherwise carry over from an earlier test. With it cleared,
        // none holds what n2 returns when nothing is recorded, the baseline that later checks
        // compare against.
        SensorRegistry.sensorEventRecorder = null;
        none = plugin.n2();
    }

    @After
    public void tearDown() {
        // recordingRules changes the default Locale, so it is put back before other tests run.
        Locale.setDefault(locale);
    }

    private Sensor add(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        sensors.addSensor(sensor);
        return sensor;
    }

    private void send(Sensor sensor, float... values) {
        sensors.sendSensorEventToListeners(
                SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values).build());
    }

    /**
     * Formats with the recorder's own DecimalFormat, so expected strings match its output.
     */
    private static String f(float value) {
        return SensorEventRecorder.decimalFormat.format(value);
    }

    private String[] reads() {
        return new String[] {plugin.n2(), plugin.n3(), plugin.n4(), plugin.n5(), plugin.n6()};
    }

    @Test
    public void startRegistersWithEachSensorTheDeviceHas() {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        Sensor light = add(Sensor.TYPE_LIGHT);

        plugin.n0(context);

        SensorEventRecorder recorder = SensorRegistry.sensorEventRecorder;
        assertTrue(sensors.hasListener(recorder, accelerometer));
        assertTrue(sensors.hasListener(recorder, light));

        // A second n0 must leave the first recorder registered with no sensor at all.
        plugin.n0(context);
        assertFalse(sensors.hasListener(recorder));
    }

    @Test
    public void eachGetterGivesItsOwnSensorsSamples() {
        Sensor[] all = new Sensor[TYPES.length];
        for (int i = 0; i < TYPES.length; i++) {
            all[i] = add(TYPES[i]);
        }
        plugin.n0(context);
        for (int i = 0; i < TYPES.length; i++) {
            // Sensor i gets 10i+11 to 10i+13: accelerometer 11, 12, 13; gravity 21, 22, 23; light
            // 41, 42, 43.
            send(all[i], 10 * i + 11, 10 * i + 12, 10 * i + 13);
        }

        String[] reads = reads();
        for (int i = 0; i < TYPES.length; i++) {
            for (int j = 0; j < TYPES.length; j++) {
                // Only each event's first value is looked for. Light (j = 3) shows as the whole
                // number 41. Each sample must appear in its own getter (i == j) and in no other.
                String sample = j == 3 ? "41" : f(10 * j + 11);
                assertEquals(i + " " + j, i == j, reads[i].contains(sample));
            }
        }
        assertEquals("[41]", plugin.n5());
    }

    @Test
    public void stopUnregistersAndClearsTheSamples() {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        Sensor gyroscope = add(Sensor.TYPE_GYROSCOPE);
        plugin.n0(context);
        send(accelerometer, 1, 2, 3);
        send(gyroscope, 1, 2, 3);
        SensorEventRecorder recorder = SensorRegistry.sensorEventRecorder;

        plugin.n1(context);

        assertFalse(sensors.hasListener(recorder));
        // Apart from the recorder, no listener of any kind may remain.
        assertTrue(sensors.getListeners().isEmpty());
        for (String read : reads()) {
            assertEquals(none, read);
        }
    }

    @Test
    public void recordingRules() {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        Sensor light = add(Sensor.TYPE_LIGHT);
        Locale.setDefault(Locale.GERMANY);
        plugin.n0(context);

        // This two-value event is not stored, since the stored list still starts with the 1.5
        // sample.
        send(accelerometer, 1, 2);
        send(light, 12.9f);
        // Sends x = 1.5, 2.5, ..., 7.5. Only the first five are kept, so 5.5 is present and 6.5 is
        // not.
        for (int i = 0; i < 7; i++) {
            send(accelerometer, i + 1.5f, 0, 0);
        }

        SensorEventRecorder recorder = SensorRegistry.sensorEventRecorder;
        assertEquals(5, recorder.accelerometerValues.size());
        assertTrue(recorder.accelerometerValues.get(0).contains("1.5"));
        assertTrue(plugin.n2().contains(f(5.5f)));
        assertFalse(plugin.n2().contains(f(6.5f)));
        // Light keeps its value cut to a whole number: 12.9 gives 12.
        assertEquals("[12]", plugin.n5());
    }

    @Test
    public void nullContextChangesNothing() {
        Sensor accelerometer = add(Sensor.TYPE_ACCELEROMETER);
        // With a null Context, n0 registers nothing and n2 stays at the baseline.
        plugin.n0(null);
        assertTrue(sensors.getListeners().isEmpty());
        assertEquals(none, plugin.n2());

        plugin.n0(context);
        // n1(null) does not stop recording: the next event still reaches n2.
        plugin.n1(null);
        send(accelerometer, 1, 2, 3);
        assertNotEquals(none, plugin.n2());
    }
}
