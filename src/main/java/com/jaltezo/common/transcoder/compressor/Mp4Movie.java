/*
 * Holds the state of an MP4 being assembled: its tracks, frame size, rotation matrix and cache
 * file. Tracks are numbered by insertion order. addTrack returns the index that addSample later
 * takes, and addSample ignores indexes outside the list.
 */
package com.jaltezo.common.transcoder.compressor;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;

import java.io.File;
import java.util.ArrayList;

import org.mp4parser.support.Matrix;

@TargetApi(16)
public
class Mp4Movie {
    private Matrix matrix = Matrix.ROTATE_0;
    private int width;
    private int height;
    private ArrayList<Track> tracks = new ArrayList<>();
    private File cacheFile;

    public void addSample(int trackIndex, long offset, MediaCodec.BufferInfo bufferInfo) {
        // Example: with two tracks, index 2 or -1 is silently dropped.
        if (trackIndex < 0 || trackIndex >= tracks.size()) {
            return;
        }
        tracks.get(trackIndex).addSample(offset, bufferInfo);
    }

    public int addTrack(MediaFormat mediaFormat, boolean isAudio) {
        // The new track gets the current size as its id, so ids match list positions.
        tracks.add(new Track(tracks.size(), mediaFormat, isAudio));
        return tracks.size() - 1;
    }

    public File getCacheFile() {
        return cacheFile;
    }

    public int getHeight() {
        return height;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /**
     * Returns the live list, so caller changes alter this movie's tracks.
     */
    public ArrayList<Track> getTracks() {
        return tracks;
    }

    public int getWidth() {
        return width;
    }

    public void setCacheFile(File file) {
        cacheFile = file;
    }

    public void setRotation(int value) {
        // Only 0, 90, 180 and 270 are mapped. Any other value leaves the previous matrix in place.
        switch (value) {
            case 0:
                matrix = Matrix.ROTATE_0;
                break;
            case 90:
                matrix = Matrix.ROTATE_90;
                break;
            case 180:
                matrix = Matrix.ROTATE_180;
                break;
            case 270:
                matrix = Matrix.ROTATE_270;
                break;
        }
    }

    public void setSize(int w, int h) {
        width = w;
        height = h;
    }
}
