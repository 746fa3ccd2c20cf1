package com.google.mlkit.vision.objects.defaults;

/** Stand-in for ML Kit's ObjectDetectorOptions (com.google.mlkit:object-detection): mode 1 streams frames. */
public class ObjectDetectorOptions {
    public final int detectorMode;
    public final boolean multipleObjects;

    private ObjectDetectorOptions(int detectorMode, boolean multipleObjects) {
        this.detectorMode = detectorMode;
        this.multipleObjects = multipleObjects;
    }

    public static class Builder {
        /**
         * Defaults to mode 2, unlike ML Kit, whose default is stream mode (1).
         */
        private int detectorMode = 2;
        private boolean multipleObjects;

        public Builder setDetectorMode(int mode) {
            this.detectorMode = mode;
            return this;
        }

        public Builder enableMultipleObjects() {
            this.multipleObjects = true;
            return this;
        }

        public ObjectDetectorOptions build() {
            return new ObjectDetectorOptions(detectorMode, multipleObjects);
        }
    }
}
