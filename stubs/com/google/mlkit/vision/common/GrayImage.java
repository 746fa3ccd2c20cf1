package com.google.mlkit.vision.common;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Part of the ML Kit stand-ins (stubs/), no ML Kit class: an {@link InputImage} turned upright and sampled
 * onto a grid of at most maxSide cells a side, in brightness 0-255. The stand-in detectors measure it.
 */
public final class GrayImage {
    /** Grid size, and image pixels per grid cell. */
    public final int width;
    public final int height;
    public final int step;
    private final int[] px;

    public GrayImage(InputImage image, int maxSide) {
        int r = image.getRotationDegrees();
        int w = image.getWidth();
        int h = image.getHeight();
        boolean swap = r == 90 || r == 270;
        int uprightWidth = swap ? h : w;
        int uprightHeight = swap ? w : h;
        step = Math.max(1, (Math.max(uprightWidth, uprightHeight) + maxSide - 1) / maxSide);
        width = Math.max(1, uprightWidth / step);
        height = Math.max(1, uprightHeight / step);
        px = new int[width * height];
        for (int gy = 0; gy < height; gy++) {
            for (int gx = 0; gx < width; gx++) {
                int ux = gx * step;
                int uy = gy * step;
                // Upright pixel (ux, uy) read from the stored image, which is turned clockwise by r.
                int x = r == 90 ? uy : r == 180 ? w - 1 - ux : r == 270 ? w - 1 - uy : ux;
                int y = r == 90 ? h - 1 - ux : r == 180 ? h - 1 - uy : r == 270 ? ux : uy;
                px[gy * width + gx] = image.luma(x, y);
            }
        }
    }

    public int at(int x, int y) {
        return px[y * width + x];
    }

    /** A grid rectangle in upright image pixels. */
    public Rect toImage(int left, int top, int right, int bottom) {
        return new Rect(left * step, top * step, right * step, bottom * step);
    }

    /** Median brightness of the border cells: what surrounds the subject. */
    public int background() {
        List<Integer> border = new ArrayList<>();
        for (int x = 0; x < width; x++) {
            border.add(at(x, 0));
            border.add(at(x, height - 1));
        }
        for (int y = 1; y < height - 1; y++) {
            border.add(at(0, y));
            border.add(at(width - 1, y));
        }
        int[] values = border.stream().mapToInt(Integer::intValue).toArray();
        Arrays.sort(values);
        return values[values.length / 2];
    }

    /**
     * Bounding boxes (upright image pixels) of the connected regions that differ from the background by more
     * than threshold and cover at least minFraction of the grid, the largest first.
     */
    public List<Rect> regions(int threshold, float minFraction) {
        int bg = background();
        boolean[] seen = new boolean[px.length];
        int[] stack = new int[px.length];
        List<int[]> found = new ArrayList<>();
        for (int start = 0; start < px.length; start++) {
            if (seen[start] || Math.abs(px[start] - bg) <= threshold) continue;
            int left = width, top = height, right = 0, bottom = 0, count = 0, sp = 0;
            stack[sp++] = start;
            seen[start] = true;
            while (sp > 0) {
                int i = stack[--sp];
                int x = i % width, y = i / width;
                count++;
                left = Math.min(left, x);
                right = Math.max(right, x);
                top = Math.min(top, y);
                bottom = Math.max(bottom, y);
                int[] next = {x > 0 ? i - 1 : -1, x < width - 1 ? i + 1 : -1, y > 0 ? i - width : -1, y < height - 1 ? i + width : -1};
                for (int n : next) {
                    if (n >= 0 && !seen[n] && Math.abs(px[n] - bg) > threshold) {
                        seen[n] = true;
                        stack[sp++] = n;
                    }
                }
            }
            if (count >= minFraction * px.length) found.add(new int[]{count, left, top, right + 1, bottom + 1});
        }
        found.sort((a, b) -> b[0] - a[0]);
        List<Rect> boxes = new ArrayList<>();
        for (int[] f : found) boxes.add(toImage(f[1], f[2], f[3], f[4]));
        return boxes;
    }

    /** Mean brightness of the grid cells inside an image-pixel rectangle (0 when it holds none). */
    public int mean(Rect r) {
        long sum = 0;
        int n = 0;
        for (int y = Math.max(0, r.top / step); y < Math.min(height, r.bottom / step); y++) {
            for (int x = Math.max(0, r.left / step); x < Math.min(width, r.right / step); x++) {
                sum += at(x, y);
                n++;
            }
        }
        return n == 0 ? 0 : (int) (sum / n);
    }
}
