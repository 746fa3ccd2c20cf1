/*
 * Exercises the session recorder, the MP4 encoder's failure path and the video compressor on
 * Robolectric's shadow media classes. Listener reports collect in order, so a test can require
 * exactly one finished or failed entry. Expected file lengths are computed from the frame size.
 * age() rewrites one of a recorder's private timestamps by reflection, so time limits are crossed
 * without waiting.
 */
package com.jaltezo.common

import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaCrypto
import android.media.MediaFormat
import android.view.Surface
import com.jaltezo.common.transcoder.SessionRecorder
import com.jaltezo.common.transcoder.compressor.JalteZoVideoCompressionStatus
import com.jaltezo.common.transcoder.compressor.JalteZoVideoCompressor
import com.jaltezo.common.transcoder.encoder.Encoder
import com.jaltezo.common.transcoder.encoder.MP4Encoder
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaCodec
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.nio.ByteBuffer

/**
 * The selfie session recording and the video compressor; Robolectric's MediaCodec, MediaMuxer and
 * MediaExtractor stand in for the device's codecs (the codec copies its input, the muxer writes
 * the samples as they come).
 */
@RunWith(RobolectricTestRunner::class)
class VideoTest {
    private val app = RuntimeEnvironment.getApplication()
    private val reports = mutableListOf<String>()
    /**
     * Both callbacks append to one list, so tests check both what was reported and how often.
     */
    private val listener = object : Encoder.EncodingListener {
        override fun onEncodeFinished() {
            reports += "finished"
        }

        override fun onEncodeFailed(t: Throwable) {
            reports += "failed"
        }
    }

    /**
     * 16×16 matches the recorder's size; the length checks count each frame as 16·16·3/2 = 384
     * bytes.
     */
    private fun frame() = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }

    /**
     * !! fails the test if the helper gives no file for the name.
     */
    private fun recording(name: String) = JalteZoSDKFileStorageHelper.getRecordingFile(app, name)!!

    private fun startRecorder(name: String) =
        SessionRecorder(app, 16, 16, name).create().start().also { it.setEncodeFinishListener(listener) }

    /** Moves one of the recorder's clocks [ms] into the past. */
    private fun age(recorder: SessionRecorder, field: String, ms: Long) =
        SessionRecorder::class.java.getDeclaredField(field).run {
            // The field name must match a private Long field of SessionRecorder; storing now minus
            // ms makes the recorder see that much time gone.
            isAccessible = true
            set(recorder, System.currentTimeMillis() - ms)
        }

    @Test
    fun recorderWritesTheSessionAndReportsFinishedOnce() {
        val recorder = startRecorder("journey_2")
        repeat(3) { recorder.addFrame(frame()) }
        recorder.stop()
        recorder.stop() // the screen stops again when it goes away
        // The second stop adds no second report.
        assertEquals(listOf("finished"), reports)
        // 3 frames × 384 bytes = 1152 bytes.
        assertEquals(3 * 16 * 16 * 3 / 2L, recording("journey_2").length())
    }

    @Test
    fun recordingStopsAtTheCapAndIsDroppedAfterTenSecondsWithoutSubject() {
        val capped = startRecorder("capped")
        capped.addFrame(frame())
        // With the start time 60 001 ms in the past, the next frame ends the recording unwritten
        // and the third is ignored too: the file holds only the first frame, 384 bytes, and
        // finished is reported once.
        age(capped, "recordingStartTime", 60_001)
        capped.addFrame(frame())
        capped.addFrame(frame())
        assertEquals(listOf("finished"), reports)
        assertEquals(16 * 16 * 3 / 2L, recording("capped").length())

        val lost = startRecorder("lost")
        lost.addFrame(frame())
        // Just after a frame, the subject is not lost; with the subject-lost time 10 001 ms back,
        // checkSubjectLost turns true and the recording file is gone.
        assertFalse(lost.checkSubjectLost())
        age(lost, "recordingSubjectLostTime", 10_001)
        assertTrue(lost.checkSubjectLost())
        assertFalse(recording("lost").exists())
    }

    @Test
    fun encoderFailureReachesTheListener() {
        MP4Encoder().apply {
            // The parent directory does not exist, so writing the output fails and the listener
            // gets failed, not finished.
            outputFilePath = File(app.filesDir, "missing/dir.mp4").path
            setOutputSize(16, 16)
            setEncodeFinishListener(listener)
            startEncode()
            addFrame(frame())
            stopEncode()
        }
        assertEquals(listOf("failed"), reports)
    }

    @Test
    fun compressorReportsCompletedForAVideoAndFailedWithout() {
        // The file exists on disk, while the extractor shadow, keyed on its path, supplies one
        // 16×16 AVC track of 1000 sample bytes.
        val source = File(app.filesDir, "selfie.mp4").apply { writeBytes(ByteArray(1000)) }
        ShadowMediaExtractor.addTrack(
            DataSource.toDataSource(source.path), MediaFormat.createVideoFormat("video/avc", 16, 16), ByteArray(1000) { it.toByte() }
        )
        val output = File(app.filesDir, "selfie_small.mp4").path
        assertEquals(
            JalteZoVideoCompressionStatus.Completed(output),
            runBlocking { JalteZoVideoCompressor.INSTANCE.compressVideoLow(source.path, output) }
        )
        // The copying codec and the muxer keep the 1000 sample bytes at the same length.
        assertEquals(1000L, File(output).length())

        // A source with no file and no registered track gives Failed.
        assertEquals(
            JalteZoVideoCompressionStatus.Failed,
            runBlocking { JalteZoVideoCompressor.INSTANCE.compressVideoSD(File(app.filesDir, "none.mp4").path, output) }
        )
    }

    @Test
    fun higherQualityEncodesAtAHigherBitRate() {
        val bitRates = mutableListOf<Int>()
        // This encoder records the bit rate of each configure call, one entry per compression, and
        // copies data through unchanged.
        ShadowMediaCodec.addEncoder("video/avc", ShadowMediaCodec.CodecConfig(512, 512, object : ShadowMediaCodec.CodecConfig.Codec {
            override fun process(input: ByteBuffer, output: ByteBuffer) {
                output.put(input)
            }

            override fun onConfigured(format: MediaFormat, surface: Surface?, crypto: MediaCrypto?, flags: Int) {
                bitRates += format.getInteger(MediaFormat.KEY_BIT_RATE)
            }
        }))
        val source = File(app.filesDir, "selfie.mp4").path
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source), MediaFormat.createVideoFormat("video/avc", 16, 16), ByteArray(100))
        val output = File(app.filesDir, "out.mp4").path
        val compressor = JalteZoVideoCompressor.INSTANCE
        runBlocking { compressor.compressVideoHigh(source, output) }
        runBlocking { compressor.compressVideoMedium(source, output) }
        runBlocking { compressor.compressVideoLow(source, output) }
        runBlocking { compressor.compressVideoSD(source, output) }
        // Sorting descending and removing duplicates leaves the list unchanged only if High,
        // Medium, Low and SD each used a strictly lower bit rate than the one before.
        assertEquals(bitRates.sortedDescending().distinct(), bitRates)
    }
}
