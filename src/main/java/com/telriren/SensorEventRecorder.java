/*
 * Buffers the first five readings from five sensor types as text. The sensor framework calls
 * onSensorChanged, which passes each event to handleEvent. handleEvent picks a list by sensor type
 * and appends one formatted string while that list holds fewer than five. The lists are public
 * copy-on-write lists, so other threads can turn them into strings while events still arrive.
 * Label and separator text comes from decode, and every axis value goes through the shared
 * decimalFormat.
 */
package com.telriren;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class SensorEventRecorder implements SensorEventListener {
    /**
     * Nothing here ever removes entries, so once a list holds five samples, later events of that
     * type are dropped.
     */
    public final CopyOnWriteArrayList<String> gravityValues = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<String> accelerometerValues = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<String> magneticValues = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<String> gyroscopeValues = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<String> lightValues = new CopyOnWriteArrayList<>();

    public static final DecimalFormat decimalFormat;

    static {
        // US symbols fix the decimal separator, so the output does not change with the device
        // locale.
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols(Locale.US);
        decimalFormat = new DecimalFormat(decode("7f343939272727", 30), decimalFormatSymbols);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        try {
            // Any Throwable from handleEvent is swallowed, so one bad event never propagates out
            // of the sensor callback.
            handleEvent(event);
        } catch (Throwable e) {
            // 忽略异常
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // 不需要处理
    }

    // Keeps at most five formatted samples per sensor type
    public final void handleEvent(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
                if (event.values.length >= 3) {
                    float ax = event.values[0];
                    float ay = event.values[1];
                    float az = event.values[2];
                    if (accelerometerValues.size() < 5) {
                        // The sample is a decoded prefix, then the three axis values joined by
                        // decoded separators, then a decoded suffix. These one-byte inputs decode
                        // the same for any k, because k only affects bytes after the first.
                        accelerometerValues.add(decode("74", 114) + decimalFormat.format(ax) + decode("70", 20) + decimalFormat.format(ay) + decode("70", 85) + decimalFormat.format(az) + decode("75", 48));
                    }
                }
                break;
            case Sensor.TYPE_MAGNETIC_FIELD:
                if (event.values.length >= 3) {
                    float mx = event.values[0];
                    float my = event.values[1];
                    float mz = event.values[2];
                    if (magneticValues.size() < 5) {
                        magneticValues.add(decode("74", 24) + decimalFormat.format(mx) + decode("70", 37) + decimalFormat.format(my) + decode("70", 18) + decimalFormat.format(mz) + decode("75", 49));
                    }
                }
                break;
            case Sensor.TYPE_GYROSCOPE:
                if (event.values.length >= 3) {
                    // Widening to double changes nothing, because the float values in the other
                    // cases also reach DecimalFormat.format(double).
                    double gx = event.values[0];
                    double gy = event.values[1];
                    double gz = event.values[2];
                    if (gyroscopeValues.size() < 5) {
                        gyroscopeValues.add(decode("74", 108) + decimalFormat.format(gx) + decode("70", 108) + decimalFormat.format(gy) + decode("70", 14) + decimalFormat.format(gz) + decode("75", 123));
                    }
                }
                break;
            case Sensor.TYPE_LIGHT:
                if (event.values.length > 0) {
                    // The cast truncates toward zero, so 12.9 lux is stored as "12". Light samples
                    // get no labels and skip decimalFormat.
                    int lightValue = (int) event.values[0];
                    if (lightValues.size() < 5) {
                        lightValues.add(String.valueOf(lightValue));
                    }
                }
                break;
            case Sensor.TYPE_GRAVITY:
                if (event.values.length >= 3) {
                    double gx = event.values[0];
                    double gy = event.values[1];
                    double gz = event.values[2];
                    if (gravityValues.size() < 5) {
                        gravityValues.add(decode("74", 73) + decimalFormat.format(gx) + decode("70", 1) + decimalFormat.format(gy) + decode("70", 110) + decimalFormat.format(gz) + decode("75", 36));
                    }
                }
                break;
        }
    }


    public static String decode(String enc, int k) {
        try {
            int i;
            byte chk;
            String S = "0123456789abcdef";
            // Two hex digits make one byte, and an odd trailing digit is ignored. A character
            // outside lowercase hex makes indexOf return -1, which corrupts that byte instead of
            // throwing.
            byte[] Z = new byte[enc.length() / 2];
            for (i = 0; i < Z.length; i++) {
                Z[i] = (byte) (S.indexOf(enc.charAt(i * 2)) << 4 | S.indexOf(enc.charAt(i * 2 + 1)));
            }

            // For k = 30 the key is 30 ^ 0x39 = 0x27.
            byte key = (byte) (k ^ 0x39);
            chk = (byte) (0x5C ^ Z[0]);
            Z[0] = chk;
            for (i = 1; i < Z.length; i++) {
                // Each byte is XORed with the previously decoded byte and the key, so bytes can
                // only be decoded in order from the first.
                chk = (byte) (Z[i] ^ chk ^ key);
                Z[i] = chk;
            }

            return new String(Z, "UTF-8");
        } catch (Exception e) {
            // An empty enc throws at Z[0] and ends up here, so the caller gets "" instead of an
            // exception.
            return "";
        }
    }
}
