/*
 * Compresses a video synchronously on the caller's thread. A MediaExtractor feeds compressed
 * samples to a decoder, and each decoded buffer is copied into an H.264 encoder. The encoder's
 * output goes to a MediaMuxer, and every sample written is also recorded in an Mp4Movie. Only the
 * first video track is read and only one track is added to the muxer, so the new file carries no
 * audio. The class keeps no state between calls, and getInstance gives one shared object.
 */
package com.jaltezo.common.transcoder.compressor

import android.media.MediaCodec
import android.media.MediaCodecInfo
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import com.jaltezo.common.log.TraceLog
import java.io.File

/**
 * Re-encodes the video track of an MP4 file as H.264 at the bit rate that the quality asks for
 * (1 high, 2 medium, 3 low, 4 SD), through the device's decoder and encoder, into a new MP4 file.
 * The samples written are kept in an [Mp4Movie].
 */
class VideoController private constructor() {

    companion object {
        /**
         * Though the getter's type is nullable, it always returns this single instance.
         */
        private val instance = VideoController()

        fun getInstance(): VideoController? = instance

        private const val TAG = "VideoController"
        /**
         * Each dequeue call waits at most 10 ms.
         */
        private const val TIMEOUT_US = 10_000L
        /**
         * Used when the source format has no frame rate.
         */
        private const val DEFAULT_FRAME_RATE = 30

        /** Bits per pixel and frame of the output, by quality. */
        private fun bitsPerPixel(quality: Int): Float = when (quality) {
            // Worked example: 1280×720 at 30 fps with quality 2 gives 1280·720·30·0.15 = 4,147,200
            // bit/s. Any quality other than 1 to 3 gets 0.06.
            1 -> 0.25f
            2 -> 0.15f
            3 -> 0.1f
            else -> 0.06f
        }
    }

    /**
     * Returns [destinationPath] once the new file holds the video, or null when the source has no
     * video track, nothing could be encoded, or the codecs fail (the partial file is then deleted).
     * [progress] hears the share done, 0 to 100.
     */
    fun convertVideo(sourcePath: String, destinationPath: String, quality: Int, progress: (Float) -> Unit): String? {
        val extractor = MediaExtractor()
        var decoder: MediaCodec? = null
        var encoder: MediaCodec? = null
        var muxer: MediaMuxer? = null
        try {
            extractor.setDataSource(sourcePath)
            // With no video track this returns null before any codec or muxer exists, so the catch
            // doesn't run and no file is deleted.
            val source = (0 until extractor.trackCount).firstOrNull {
                extractor.getTrackFormat(it).getString(MediaFormat.KEY_MIME)?.startsWith("video/") == true
            } ?: return null
            extractor.selectTrack(source)
            val inputFormat = extractor.getTrackFormat(source)
            val width = inputFormat.getInteger(MediaFormat.KEY_WIDTH)
            val height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT)
            val frameRate = inputFormat.intOr(MediaFormat.KEY_FRAME_RATE, DEFAULT_FRAME_RATE)
            // Without a duration, no progress is reported until the final 100.
            val durationUs = if (inputFormat.containsKey(MediaFormat.KEY_DURATION)) inputFormat.getLong(MediaFormat.KEY_DURATION) else 0L
            // The rotation is passed on as a muxer hint, while the pixels and the width and height
            // stay as stored.
            val rotation = inputFormat.intOr(MediaFormat.KEY_ROTATION, 0)

            val flexible = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible
            // The decoder and the encoder both use flexible YUV 420, and the raw copy of decoded
            // buffers into the encoder depends on that shared layout.
            inputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, flexible)
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME)!!).apply {
                configure(inputFormat, null, null, 0)
                start()
            }
            val outputFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height).apply {
                setInteger(MediaFormat.KEY_COLOR_FORMAT, flexible)
                setInteger(MediaFormat.KEY_BIT_RATE, (width * height * frameRate * bitsPerPixel(quality)).toInt())
                setInteger(MediaFormat.KEY_FRAME_RATE, frameRate)
                // A key frame every second.
                setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1)
            }
            encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC).apply {
                configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                start()
            }
            muxer = MediaMuxer(destinationPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // MediaMuxer accepts an orientation hint only before start, which here happens on the
            // encoder's format change.
            muxer.setOrientationHint(rotation)
            val movie = Mp4Movie().apply {
                setSize(width, height)
                setRotation(rotation)
                cacheFile = File(destinationPath)
            }

            val info = MediaCodec.BufferInfo()
            // Each stage finishes in turn: extractor input, then decoder output, then encoder
            // output, and the loop ends only when the encoder reports end of stream.
            var inputDone = false
            var decoderDone = false
            var encoderDone = false
            var track = -1
            var written = 0L
            while (!encoderDone) {
                if (!inputDone) {
                    val index = decoder.dequeueInputBuffer(TIMEOUT_US)
                    if (index >= 0) {
                        val size = extractor.readSampleData(decoder.getInputBuffer(index)!!, 0)
                        // A negative size means no samples are left, so an empty buffer flagged
                        // end of stream is queued.
                        if (size < 0) {
                            decoder.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                            inputDone = true
                        } else {
                            // The sample's own time becomes its presentation time, and advance
                            // moves to the next sample.
                            decoder.queueInputBuffer(index, 0, size, extractor.sampleTime, 0)
                            extractor.advance()
                        }
                    }
                }
                if (!decoderDone) {
                    val index = decoder.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (index >= 0) {
                        // The decoded frame goes to the encoder as it is: same size, same layout.
                        val frame = decoder.getOutputBuffer(index)!!
                        // This retries in 10 ms waits until the encoder frees an input buffer.
                        var input = encoder.dequeueInputBuffer(TIMEOUT_US)
                        while (input < 0) input = encoder.dequeueInputBuffer(TIMEOUT_US)
                        encoder.getInputBuffer(input)!!.apply { clear(); put(frame) }
                        // The decoder's size, time and flags pass through unchanged, so its
                        // end-of-stream flag reaches the encoder in the same buffer.
                        encoder.queueInputBuffer(input, 0, info.size, info.presentationTimeUs, info.flags)
                        decoder.releaseOutputBuffer(index, false)
                        decoderDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                        // For example, a frame at 5 s of a 20 s source reports 25. The value is
                        // capped at 100.
                        if (durationUs > 0) progress(minOf(100f, info.presentationTimeUs * 100f / durationUs))
                    }
                }
                // Drains every encoder output that is ready now. A try-again code or any other
                // info code leaves the loop.
                while (true) {
                    val index = encoder.dequeueOutputBuffer(info, TIMEOUT_US)
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // The track is added and the muxer started only when the encoder reports
                        // its output format. Data arriving while track is still -1 is released
                        // without being written.
                        track = muxer.addTrack(encoder.outputFormat)
                        movie.addTrack(encoder.outputFormat, false)
                        muxer.start()
                    } else if (index >= 0) {
                        // Codec-config buffers get size 0 so they are not written as samples; that
                        // data travels in the format given to addTrack.
                        if (info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0) info.size = 0
                        if (info.size > 0 && track >= 0) {
                            muxer.writeSampleData(track, encoder.getOutputBuffer(index)!!, info)
                            // written is a running byte count of the samples in write order,
                            // starting at 0, and it is recorded as each sample's offset.
                            movie.addSample(track, written, info)
                            written += info.size
                        }
                        encoder.releaseOutputBuffer(index, false)
                        encoderDone = info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0
                        if (encoderDone) break
                    } else break
                }
            }
            // Throwing here sends an empty result through the catch, so the file is deleted and
            // null is returned.
            if (movie.tracks.none { it.samples.isNotEmpty() }) throw IllegalStateException("no frame was encoded")
            // stop finishes the MP4 file, and the path is returned only after it.
            muxer.stop()
            progress(100f)
            return destinationPath
        } catch (e: Exception) {
            TraceLog(TAG, "compression failed: $e")
            File(destinationPath).delete()
            return null
        } finally {
            extractor.release()
            // stop and the muxer's release are wrapped so that a failure there still lets the
            // later resources be freed.
            decoder?.let { runCatching { it.stop() }; it.release() }
            encoder?.let { runCatching { it.stop() }; it.release() }
            muxer?.let { runCatching { it.release() } }
        }
    }

    /**
     * Returns the integer under key, or default when the format lacks it.
     */
    private fun MediaFormat.intOr(key: String, default: Int) = if (containsKey(key)) getInteger(key) else default
}
