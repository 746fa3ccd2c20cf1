package com.google.mlkit.vision.face;

import android.graphics.PointF;
import android.graphics.Rect;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.GrayImage;
import com.google.mlkit.vision.common.InputImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for ML Kit's FaceDetector (com.google.mlkit:face-detection, not served): the face is the largest
 * region of the upright image that differs from the background and is wide enough; its contour is the ellipse
 * in its box. An eye counts as open by the share of dark (pupil) cells in its band, the left eye being on the
 * image's right as a mirror shows it; the smile by how wide the dark mouth line is.
 */
public class FaceDetector {
    private final FaceDetectorOptions options;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    public Task<List<Face>> process(InputImage image) {
        GrayImage g = new GrayImage(image, 200);
        List<Face> faces = new ArrayList<>();
        for (Rect box : g.regions(40, 0.02f)) {
            if (box.width() < options.minFaceSize * g.width * g.step) continue;
            List<FaceContour> contours = Collections.emptyList();
            if (options.contourMode == 2) {
                List<PointF> points = new ArrayList<>();
                for (int i = 0; i < 36; i++) {
                    double a = Math.PI * 2 * i / 36;
                    points.add(new PointF((float) (box.exactCenterX() + Math.cos(a) * box.width() / 2),
                            (float) (box.exactCenterY() + Math.sin(a) * box.height() / 2)));
                }
                contours = Collections.singletonList(new FaceContour(points));
            }
            boolean classify = options.classificationMode == 2;
            int skin = g.mean(box);
            faces.add(new Face(box, contours,
                    classify ? clamp((darkWidth(g, part(box, 0.2f, 0.62f, 0.8f, 0.85f), skin) - 0.4f) / 0.5f) : null,
                    classify ? clamp(darkShare(g, part(box, 0.55f, 0.25f, 0.85f, 0.45f), skin) / 0.08f) : null,
                    classify ? clamp(darkShare(g, part(box, 0.15f, 0.25f, 0.45f, 0.45f), skin) / 0.08f) : null));
            break;
        }
        return Tasks.forResult(faces);
    }

    private static Rect part(Rect box, float left, float top, float right, float bottom) {
        return new Rect((int) (box.left + left * box.width()), (int) (box.top + top * box.height()),
                (int) (box.left + right * box.width()), (int) (box.top + bottom * box.height()));
    }

    private static boolean dark(GrayImage g, int x, int y, int skin) {
        return g.at(x, y) < skin - 50;
    }

    private static float darkShare(GrayImage g, Rect r, int skin) {
        int dark = 0, all = 0;
        for (int y = r.top / g.step; y < Math.min(g.height, r.bottom / g.step); y++) {
            for (int x = r.left / g.step; x < Math.min(g.width, r.right / g.step); x++) {
                all++;
                if (dark(g, x, y, skin)) dark++;
            }
        }
        return all == 0 ? 0f : (float) dark / all;
    }

    /** Width of the dark cells' span in the region, as a share of the region's width. */
    private static float darkWidth(GrayImage g, Rect r, int skin) {
        int left = Integer.MAX_VALUE, right = -1;
        int x0 = r.left / g.step, x1 = Math.min(g.width, r.right / g.step);
        for (int y = r.top / g.step; y < Math.min(g.height, r.bottom / g.step); y++) {
            for (int x = x0; x < x1; x++) {
                if (dark(g, x, y, skin)) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                }
            }
        }
        return right < 0 || x1 <= x0 ? 0f : (float) (right - left + 1) / (x1 - x0);
    }

    private static float clamp(float v) {
        return Math.max(0f, Math.min(1f, v));
    }

    public void close() {
    }
}
