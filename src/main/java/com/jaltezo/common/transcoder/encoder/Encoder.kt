package com.jaltezo.common.transcoder.encoder

import android.graphics.Bitmap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

/**
 * Encodes a stream of bitmaps into a video file on its own thread. Frames are time-stamped when
 * they are added. [stopEncode] waits for the file to be completed, and the finish listener hears
 * once whether it was written; frames added after that, and further stops, are ignored.
 */
abstract class Encoder {
    interface EncodingListener {
        fun onEncodeFinished()
        fun onEncodeFailed(t: Throwable)
    }

    var outputFilePath: String? = null
    protected var width = 0
    protected var height = 0

    private var listener: EncodingListener? = null
    private var worker: ExecutorService? = null
    private var startNanos = 0L

    /** The first failure on the worker thread; later work is skipped and the listener is told at stop. */
    @Volatile
    private var failure: Throwable? = null

    /** Video encoders take even sizes only, so an odd side is rounded down. */
    fun setOutputSize(width: Int, height: Int) {
        this.width = width and 1.inv()
        this.height = height and 1.inv()
    }

    fun setEncodeFinishListener(listener: EncodingListener?) {
        this.listener = listener
    }

    @Synchronized
    fun startEncode() {
        if (worker != null) return
        worker = Executors.newSingleThreadExecutor()
        startNanos = System.nanoTime()
        submit { onStart() }
    }

    @Synchronized
    fun addFrame(bitmap: Bitmap) {
        if (worker == null || failure != null) return
        val timeUs = (System.nanoTime() - startNanos) / 1000
        // Converted here, on the caller's thread, as the caller may reuse or recycle the bitmap.
        val frame = try {
            toFrame(bitmap)
        } catch (t: Throwable) {
            failure = t
            return
        }
        submit { onFrame(frame, timeUs) }
    }

    @Synchronized
    fun stopEncode() {
        val worker = worker ?: return
        this.worker = null
        worker.execute {
            if (failure == null) {
                try {
                    onStop()
                } catch (t: Throwable) {
                    failure = t
                }
            }
            try {
                release()
            } catch (t: Throwable) {
                if (failure == null) failure = t
            }
            failure?.let { listener?.onEncodeFailed(it) } ?: listener?.onEncodeFinished()
        }
        worker.shutdown()
        // The file is complete (or reported failed) when this returns, so the caller may move or delete it.
        worker.awaitTermination(STOP_TIMEOUT_S, TimeUnit.SECONDS)
    }

    private fun submit(block: () -> Unit) {
        worker?.execute {
            if (failure != null) return@execute
            try {
                block()
            } catch (t: Throwable) {
                failure = t
            }
        }
    }

    /** Opens the codec and the output file. */
    protected abstract fun onStart()

    /** The bitmap in the codec's input layout, at the output size. */
    protected abstract fun toFrame(bitmap: Bitmap): ByteArray

    protected abstract fun onFrame(frame: ByteArray, presentationTimeUs: Long)

    /** Ends the stream and completes the file. */
    protected abstract fun onStop()

    /** Frees the codec and the file, whether or not encoding succeeded. */
    protected abstract fun release()

    private companion object {
        const val STOP_TIMEOUT_S = 10L
    }
}
