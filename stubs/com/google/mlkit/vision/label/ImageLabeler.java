package com.google.mlkit.vision.label;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.GrayImage;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.label.custom.CustomImageLabelerOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for ML Kit's custom ImageLabeler (com.google.mlkit:image-labeling-custom, not served) running the
 * SDK's document-quality model, which is not here either. It labels the image with the model's six classes
 * (0 Good, 1 Blur, 2 Glare, 3 Low Brightness, 4 Over Exposure, 5 NonID) from plain measures: blur from the
 * strongest edges, glare from saturated cells, the two exposures from the mean brightness, NonID from a flat
 * image; Good is what the worst of them leaves. Sorted by confidence, at most maxResultCount.
 */
public class ImageLabeler {
    private static final String[] NAMES = {"Good", "Blur", "Glare", "Low Brightness", "Over Exposure", "NonID"};
    private final CustomImageLabelerOptions options;

    ImageLabeler(CustomImageLabelerOptions options) {
        this.options = options;
    }

    public Task<List<ImageLabel>> process(InputImage image) {
        GrayImage g = new GrayImage(image, 256);
        int n = g.width * g.height;
        long sum = 0, squares = 0;
        int saturated = 0;
        int[] edges = new int[n];
        for (int y = 0; y < g.height; y++) {
            for (int x = 0; x < g.width; x++) {
                int v = g.at(x, y);
                sum += v;
                squares += (long) v * v;
                if (v >= 250) saturated++;
                if (x > 0 && y > 0 && x < g.width - 1 && y < g.height - 1) {
                    edges[y * g.width + x] = Math.abs(4 * v - g.at(x - 1, y) - g.at(x + 1, y) - g.at(x, y - 1) - g.at(x, y + 1));
                }
            }
        }
        float mean = (float) sum / n;
        float deviation = (float) Math.sqrt(Math.max(0, (float) squares / n - mean * mean));
        Arrays.sort(edges);
        float strongest = 0;
        int top = Math.max(1, n / 50);
        for (int i = n - top; i < n; i++) strongest += edges[i];
        strongest /= top;

        float[] confidence = new float[6];
        confidence[1] = clamp(1 - strongest / 120f);
        confidence[2] = clamp(10f * saturated / n);
        confidence[3] = clamp((70f - mean) / 70f);
        confidence[4] = clamp((mean - 200f) / 55f);
        confidence[5] = clamp(1 - deviation / 30f);
        float worst = 0;
        for (int i = 1; i < 6; i++) worst = Math.max(worst, confidence[i]);
        confidence[0] = 1 - worst;

        List<ImageLabel> labels = new ArrayList<>();
        for (int i = 0; i < 6; i++) labels.add(new ImageLabel(NAMES[i], confidence[i], i));
        labels.sort((a, b) -> Float.compare(b.getConfidence(), a.getConfidence()));
        return Tasks.forResult(new ArrayList<>(labels.subList(0, Math.min(labels.size(), options.maxResultCount))));
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    public void close() {
    }
}
