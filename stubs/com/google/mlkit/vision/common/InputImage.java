package com.google.mlkit.vision.common;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.ByteBuffer;

/**
 * Stand-in for ML Kit's InputImage (com.google.mlkit:vision-common, whose real class needs the ML Kit
 * runtime's context): a bitmap or a camera frame (NV21/YV12, the Y plane first), with the rotation that turns
 * it upright. The stand-in detectors read it through {@link GrayImage}.
 */
public class InputImage {
    private final Bitmap bitmap;
    private final ByteBuffer buffer;
    private final int width;
    private final int height;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, ByteBuffer buffer, int width, int height, int rotationDegrees) {
        this.bitmap = bitmap;
        this.buffer = buffer;
        this.width = width;
        this.height = height;
        this.rotationDegrees = ((rotationDegrees % 360) + 360) % 360;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, null, bitmap.getWidth(), bitmap.getHeight(), rotationDegrees);
    }

    public static InputImage fromByteArray(byte[] data, int width, int height, int rotationDegrees, int format) {
        return new InputImage(null, ByteBuffer.wrap(data), width, height, rotationDegrees);
    }

    public static InputImage fromByteBuffer(ByteBuffer data, int width, int height, int rotationDegrees, int format) {
        return new InputImage(null, data, width, height, rotationDegrees);
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }

    /** Brightness 0-255 of the stored (not yet rotated) pixel x, y. */
    int luma(int x, int y) {
        if (bitmap != null) {
            int c = bitmap.getPixel(x, y);
            return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
        }
        int i = y * width + x;
        return i < buffer.limit() ? buffer.get(i) & 0xff : 0;
    }
}
