package com.google.mlkit.vision.label.custom;

import com.google.mlkit.common.model.LocalModel;

/** Stand-in for ML Kit's CustomImageLabelerOptions (com.google.mlkit:image-labeling-custom): model and result count. */
public class CustomImageLabelerOptions {
    public final LocalModel model;
    public final int maxResultCount;

    private CustomImageLabelerOptions(LocalModel model, int maxResultCount) {
        this.model = model;
        this.maxResultCount = maxResultCount;
    }

    /**
     * Unlike ML Kit's builder, this stub sets no confidence threshold.
     */
    public static class Builder {
        private final LocalModel model;
        private int maxResultCount = 10;

        public Builder(LocalModel model) {
            this.model = model;
        }

        public Builder setMaxResultCount(int count) {
            this.maxResultCount = count;
            return this;
        }

        public CustomImageLabelerOptions build() {
            return new CustomImageLabelerOptions(model, maxResultCount);
        }
    }
}
