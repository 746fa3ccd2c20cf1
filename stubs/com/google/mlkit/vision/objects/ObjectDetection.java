package com.google.mlkit.vision.objects;

import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;

/** Stand-in for ML Kit's ObjectDetection (com.google.mlkit:object-detection): makes a detector. */
public final class ObjectDetection {
    private ObjectDetection() {
    }

    public static ObjectDetector getClient(ObjectDetectorOptions options) {
        return new ObjectDetector(options);
    }
}
