package com.google.mlkit.vision.objects;

import android.graphics.Rect;

/** Stand-in for ML Kit's DetectedObject (com.google.mlkit:object-detection): a found object's box and tracking id. */
public class DetectedObject {
    private final Rect boundingBox;
    private final Integer trackingId;

    public DetectedObject(Rect boundingBox, Integer trackingId) {
        this.boundingBox = boundingBox;
        this.trackingId = trackingId;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public Integer getTrackingId() {
        return trackingId;
    }
}
