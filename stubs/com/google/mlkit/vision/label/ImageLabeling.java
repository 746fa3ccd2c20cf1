package com.google.mlkit.vision.label;

import com.google.mlkit.vision.label.custom.CustomImageLabelerOptions;

/** Stand-in for ML Kit's ImageLabeling (com.google.mlkit:image-labeling-custom): makes a labeler. */
public final class ImageLabeling {
    private ImageLabeling() {
    }

    public static ImageLabeler getClient(CustomImageLabelerOptions options) {
        return new ImageLabeler(options);
    }
}
