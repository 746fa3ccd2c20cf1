package com.jaltezo.common.transcoder.compressor

import android.media.MediaCodec
import android.media.MediaFormat

/** One track of an [Mp4Movie]: its format and the samples written for it, in order. */
class Track(val trackId: Int, val format: MediaFormat, val isAudio: Boolean) {
    /** Where a sample lies in the output file, how long it is, when it plays, and whether it is a key frame. */
    class Sample(val offset: Long, val size: Int, val presentationTimeUs: Long, val isSync: Boolean)

    val samples = ArrayList<Sample>()

    fun addSample(offset: Long, bufferInfo: MediaCodec.BufferInfo) {
        val isSync = bufferInfo.flags and MediaCodec.BUFFER_FLAG_KEY_FRAME != 0
        samples.add(Sample(offset, bufferInfo.size, bufferInfo.presentationTimeUs, isSync))
    }
}
