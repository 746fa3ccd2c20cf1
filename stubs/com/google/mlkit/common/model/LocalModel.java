package com.google.mlkit.common.model;

/**
 * Stand-in for ML Kit's LocalModel (com.google.mlkit:common): names a model bundled in the app's assets. The
 * stand-in image labeler loads no model, so only the asset path is kept.
 */
public class LocalModel {
    private final String assetFilePath;

    private LocalModel(String assetFilePath) {
        this.assetFilePath = assetFilePath;
    }

    public String getAssetFilePath() {
        return assetFilePath;
    }

    public static class Builder {
        private String assetFilePath;

        public Builder setAssetFilePath(String path) {
            this.assetFilePath = path;
            return this;
        }

        public LocalModel build() {
            return new LocalModel(assetFilePath);
        }
    }
}
