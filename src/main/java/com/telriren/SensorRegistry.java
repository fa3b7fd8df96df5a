/*
 * Keeps one process-wide SensorEventRecorder in a static field and attaches it to or detaches it
 * from the platform sensor service. register looks the service up by a decoded name and detaches
 * any earlier recorder. It then subscribes a new recorder to whichever default accelerometer,
 * gravity, light, magnetic-field and gyroscope sensors the device has. unregister detaches the
 * recorder and clears the field, so readers see null until register runs again.
 */
package com.telriren;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

public class SensorRegistry {

    /**
     * Null before the first register and after unregister. Every register replaces it, so a reader
     * still holding an older reference keeps a recorder that no longer receives events.
     */
    public static SensorEventRecorder sensorEventRecorder = null;

    public static void register(Context context) {
        if (context == null) {
            return;
        }
        // The service name is stored encoded and decoded with this class's own decode, not
        // SensorEventRecorder's.
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(decode("7f6c71676667", 102));
        if (sensorManager == null) {
            return;
        }

        // Created before any sensor is registered, so an exception part-way leaves a recorder that
        // receives only the sensors registered so far. A recorder from an earlier register is
        // released first, so it does not stay registered once the field points at the new one.
        if (sensorEventRecorder != null) {
            sensorManager.unregisterListener(sensorEventRecorder);
        }
        sensorEventRecorder = new SensorEventRecorder();
        int sensorDelay = SensorManager.SENSOR_DELAY_FASTEST;
        // Devices above API level 30 get the normal rate, and older ones get the fastest rate.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
            sensorDelay = SensorManager.SENSOR_DELAY_NORMAL;
        }
        try {
            Sensor accelerometerSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // A sensor type the device lacks is skipped, and its list in the recorder stays empty.
            if (accelerometerSensor != null) {
                sensorManager.registerListener(sensorEventRecorder,
                        accelerometerSensor, sensorDelay);
            }
            Sensor gravitySensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_GRAVITY);

            if (gravitySensor != null) {
                sensorManager.registerListener(sensorEventRecorder,
                        gravitySensor, sensorDelay);
            }

            Sensor lightSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_LIGHT);

            if (lightSensor != null) {
                sensorManager.registerListener(sensorEventRecorder,
                        lightSensor, sensorDelay);
            }
            Sensor magneticSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

            if (magneticSensor != null) {
                sensorManager.registerListener(sensorEventRecorder,
                        magneticSensor, sensorDelay);
            }
            Sensor gyroscopeSensor = sensorManager
                    .getDefaultSensor(Sensor.TYPE_GYROSCOPE);

            if (gyroscopeSensor != null) {
                sensorManager.registerListener(sensorEventRecorder,
                        gyroscopeSensor, sensorDelay);
            }
        } catch (Exception e) {
            return;
        }

    }

    public static void unregister(Context context) {
        if (context == null) {
            return;
        }

        SensorManager sensorManager = (SensorManager) context
                .getSystemService(decode("7f7f62747574", 117));
        if (sensorManager == null) {
            return;
        }

        // The field is cleared only after unregisterListener returns. From then on,
        // SensorDataProvider reads fall back to their decoded default strings.
        sensorManager.unregisterListener(sensorEventRecorder);
        sensorEventRecorder = null;
    }

    public static String decode(String enc, int k) {
        try {
            int i;
            byte chk;
            String S = "0123456789abcdef";
            byte[] Z = new byte[enc.length() / 2];
            for (i = 0; i < Z.length; i++) {
                Z[i] = (byte) (S.indexOf(enc.charAt(i * 2)) << 4 | S.indexOf(enc.charAt(i * 2 + 1)));
            }

            // Same scheme as SensorEventRecorder.decode, but with key k ^ 0x1c and first-byte mask
            // 0xC. For example, k = 19 gives key 0x13 ^ 0x1c = 0x0F.
            byte key = (byte) (k ^ 0x1c);
            chk = (byte) (0xC ^ Z[0]);
            Z[0] = chk;
            for (i = 1; i < Z.length; i++) {
                chk = (byte) (Z[i] ^ chk ^ key);
                Z[i] = chk;
            }

            return new String(Z, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

}
