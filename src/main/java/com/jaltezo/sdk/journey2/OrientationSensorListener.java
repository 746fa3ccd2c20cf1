/*
 * Turns accelerometer readings into a "portrait" or "landscape" label. The label is stored on the
 * journey activity and published through the view model's deviceOrientation. The dominant axis
 * decides the label, and a value is posted only when the label changes, so observers do not hear
 * about every sensor event.
 */
package com.jaltezo.sdk.journey2;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import androidx.annotation.Nullable;

import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity;

import java.util.Objects;

public final class OrientationSensorListener implements SensorEventListener {
    public final JalteZoSDKJourneyActivity activity;

    public OrientationSensorListener(JalteZoSDKJourneyActivity activity) {
        this.activity = activity;
    }

    public void onAccuracyChanged(@Nullable Sensor sensor, int accuracy) {
        // do nothing
    }

    public void onSensorChanged(@Nullable SensorEvent event) {
        // Null events, events without a sensor, and readings from any other sensor type are
        // ignored.
        boolean isAccelerometer = (event != null && event.sensor != null) && event.sensor.getType() == Sensor.TYPE_ACCELEROMETER;

        if (isAccelerometer) {
            float[] values = event.values;

            // The larger absolute reading picks the axis: x=0.5, y=9.8 gives portrait, and x=9.8,
            // y=0.5 gives landscape. Equal magnitudes go to the landscape branch.
            if ((Math.abs(values[1]) > Math.abs(values[0]))) {
                // A dominant-axis reading between -1 and 1, as when the phone lies flat, leaves
                // the orientation unchanged.
                if ((values[1] > 1 || values[1] < -1)) {
                    // Returning early when the label is already current stops the same value from
                    // being posted again.
                    if (Objects.equals(activity.currentOrientation, "portrait")) return;

                    activity.currentOrientation = "portrait";
                    activity.getViewModel().deviceOrientation.setValue(
                        activity.currentOrientation
                    );
                }
            } else {
                if ((values[0] > 1 || values[0] < -1)) {
                    if (Objects.equals(activity.currentOrientation, "landscape")) return;

                    activity.currentOrientation = "landscape";
                    activity.getViewModel().deviceOrientation.setValue(
                        activity.currentOrientation
                    );
                }
            }
        }

    }
}
