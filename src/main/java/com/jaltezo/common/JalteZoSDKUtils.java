/*
 * Static helpers that check whether a class is present at runtime, read the current epoch time and
 * read a video's pixel size from its metadata; they share no state.
 */
package com.jaltezo.common;

import android.media.MediaMetadataRetriever;
import android.util.Size;

import java.io.IOException;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Module: Handles SDK Utils
 */
public final class JalteZoSDKUtils {
    public static final JalteZoSDKUtils INSTANCE = new JalteZoSDKUtils();

    private JalteZoSDKUtils() {}

    public static boolean doesClassExists(String className) {
        // Class.forName also initializes the class, so its static initializers run; errors other
        // than ClassNotFoundException propagate to the caller.
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static long getUTCTimestamp() {
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        // The zone only shapes calendar fields; getTimeInMillis gives the same epoch count in any
        // zone.
        Calendar calendar = Calendar.getInstance(utcTimeZone);
        return calendar.getTimeInMillis();
    }

    /**
     * Extracts the height and width of a video
     * @param path Path of the video file
     * @return Size(width, height) of video, or null if either is unknown
     */
    public static Size getVideoDimension(String path) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String height;
        String width;
        try {
            retriever.setDataSource(path);
            height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        } finally {
            // Released in finally so the retriever is freed even when setDataSource throws.
            retriever.release();
        }
        // Metadata arrives as decimal strings, so height "1080" and width "1920" give Size(1920,
        // 1080); a non-numeric value throws NumberFormatException.
        Integer parsedHeight = height != null ? Integer.parseInt(height) : null;
        Integer parsedWidth = width != null ? Integer.parseInt(width) : null;
        return (parsedWidth != null && parsedHeight != null) ? new Size(parsedWidth, parsedHeight) : null;
    }
}
