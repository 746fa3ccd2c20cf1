package com.google.mlkit.vision.objects;

import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.GrayImage;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.objects.defaults.ObjectDetectorOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ML Kit's ObjectDetector (com.google.mlkit:object-detection, not served; its detector is native):
 * an object is a region of the upright image that differs from the background around it, boxed. In stream
 * mode (1) an object overlapping one of the previous frame by half keeps its tracking id.
 */
public class ObjectDetector {
    private final ObjectDetectorOptions options;
    private List<DetectedObject> previous = new ArrayList<>();
    private int nextTrackingId;

    ObjectDetector(ObjectDetectorOptions options) {
        this.options = options;
    }

    public Task<List<DetectedObject>> process(InputImage image) {
        List<Rect> regions = new GrayImage(image, 160).regions(40, 0.01f);
        List<DetectedObject> objects = new ArrayList<>();
        for (Rect box : regions.subList(0, options.multipleObjects ? Math.min(regions.size(), 5) : Math.min(regions.size(), 1))) {
            Integer id = null;
            if (options.detectorMode == 1) {
                for (DetectedObject old : previous) {
                    if (overlap(old.getBoundingBox(), box) >= 0.5f) id = old.getTrackingId();
                }
                if (id == null) id = nextTrackingId++;
            }
            objects.add(new DetectedObject(box, id));
        }
        previous = objects;
        return Tasks.forResult(objects);
    }

    private static float overlap(Rect a, Rect b) {
        Rect both = new Rect();
        if (!both.setIntersect(a, b)) return 0f;
        float inter = (float) both.width() * both.height();
        return inter / ((float) a.width() * a.height() + (float) b.width() * b.height() - inter);
    }

    public void close() {
        previous = new ArrayList<>();
    }
}
