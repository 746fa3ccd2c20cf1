/*
 * This stub keeps only the box, the contours and the three probabilities; unlike ML Kit's Face it
 * offers no landmarks, head angles, tracking id or lookup of a contour by type.
 */
package com.google.mlkit.vision.face;

import android.graphics.Rect;

import java.util.List;

/** Stand-in for ML Kit's Face (com.google.mlkit:face-detection): box, contours and classification of a face. */
public class Face {
    private final Rect boundingBox;
    private final List<FaceContour> allContours;
    private final Float smilingProbability;
    private final Float leftEyeOpenProbability;
    private final Float rightEyeOpenProbability;

    public Face(Rect boundingBox, List<FaceContour> allContours, Float smilingProbability,
                Float leftEyeOpenProbability, Float rightEyeOpenProbability) {
        this.boundingBox = boundingBox;
        this.allContours = allContours;
        this.smilingProbability = smilingProbability;
        this.leftEyeOpenProbability = leftEyeOpenProbability;
        this.rightEyeOpenProbability = rightEyeOpenProbability;
    }

    public Rect getBoundingBox() {
        return boundingBox;
    }

    public List<FaceContour> getAllContours() {
        return allContours;
    }

    public Float getSmilingProbability() {
        return smilingProbability;
    }

    public Float getLeftEyeOpenProbability() {
        return leftEyeOpenProbability;
    }

    public Float getRightEyeOpenProbability() {
        return rightEyeOpenProbability;
    }
}
