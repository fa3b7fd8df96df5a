/*
 * A host starts recording with n0, reads each sensor's samples as a string through n2 to n6, and
 * stops with n1. Only n0 and n1 take a Context.
 */
package com.telriren.android.sdk.api;

import android.content.Context;

/**
 * The numbered calls that the host app makes on a sensor plug-in.
 */
public interface SensorPlugin {

    // Starts recording the sensors
    void n0(Context context);

    // Stops recording and drops the samples
    void n1(Context context);

    // Accelerometer samples
    String n2();

    // Gravity samples
    String n3();

    // Gyroscope samples
    String n4();

    // Light samples
    String n5();

    // Magnetic field samples
    String n6();

    void n100();
}
