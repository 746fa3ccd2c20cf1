package com.google.mlkit.vision.face;

/**
 * Stand-in for ML Kit's FaceDetectorOptions (com.google.mlkit:face-detection): classification 2 gives the
 * smile and eye probabilities, contour 2 the face contour; faces narrower than minFaceSize of the image are
 * skipped. Landmark and performance modes change nothing in the stand-in.
 */
public class FaceDetectorOptions {
    public final int classificationMode;
    public final int contourMode;
    public final float minFaceSize;

    private FaceDetectorOptions(int classificationMode, int contourMode, float minFaceSize) {
        this.classificationMode = classificationMode;
        this.contourMode = contourMode;
        this.minFaceSize = minFaceSize;
    }

    public static class Builder {
        private int classificationMode = 1;
        private int contourMode = 1;
        private float minFaceSize = 0.1f;

        public Builder setClassificationMode(int mode) {
            this.classificationMode = mode;
            return this;
        }

        public Builder setLandmarkMode(int mode) {
            return this;
        }

        public Builder setContourMode(int mode) {
            this.contourMode = mode;
            return this;
        }

        public Builder setPerformanceMode(int mode) {
            return this;
        }

        public Builder setMinFaceSize(float size) {
            this.minFaceSize = size;
            return this;
        }

        public FaceDetectorOptions build() {
            return new FaceDetectorOptions(classificationMode, contourMode, minFaceSize);
        }
    }
}
