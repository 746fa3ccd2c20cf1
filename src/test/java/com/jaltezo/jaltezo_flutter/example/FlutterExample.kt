/*
 * Runs one Robolectric JUnit test from a plain main, so the Flutter plug-in can be driven the way
 * a Dart app would drive it. main sets Robolectric's properties, runs Run through JUnitCore,
 * prints each failure's trace and turns the outcome into the exit code. In Run, one
 * BinaryMessenger joins both sides: the Dart handler records and prints each call the plug-in
 * sends, and send pushes method calls the other way. The backend and the activity must exist
 * before the plug-in is attached. Each awaited send idles the main looper until the matching call
 * has reached the Dart handler.
 */
package com.jaltezo.jaltezo_flutter.example

import android.app.Activity
import android.os.Looper
import com.jaltezo.common.Constants
import com.jaltezo.jaltezo_flutter.JaltezoFlutterPlugin
import com.jaltezo.stub.backend.StubBackend
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Base64
import kotlin.system.exitProcess

/**
 * The Flutter plug-in's start (not a test): plays the Dart side of a Flutter app. It starts the stand-in
 * backend, attaches the plug-in to an engine binding and an activity, sends initialize, startDynamicJourney,
 * getJourneySummary and finishDynamicJourney on the channel, and prints every call that comes back.
 * Run with the README's command.
 */
object FlutterExample {
    /**
     * The Dart handler is registered on this channel name and every send goes out on it.
     */
    private const val CHANNEL = "jaltezo_flutter"

    @JvmStatic
    fun main(args: Array<String>) {
        // These are set before JUnitCore starts, so the Robolectric runner sees them when it
        // starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        System.setProperty("robolectric.createActivityContexts", "true")
        // JUnitCore runs Run in-process and collects failures in the result instead of throwing
        // them.
        val result = JUnitCore().run(Run::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        // The exit code is 0 only when the test passed, so a script running the command can tell
        // the outcome.
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    class Run {
        /**
         * Holds the method name of every call that reached the Dart handler, in arrival order and
         * with duplicates; awaitCall polls it, so waiting for a name that has already arrived
         * returns at once.
         */
        private val received = mutableListOf<String>()
        /**
         * The handler and the plug-in's binding share this messenger, so calls the plug-in sends
         * reach the handler below.
         */
        private val messenger = BinaryMessenger()

        @Test
        fun dartDrivesAJourney() {
            val backend = StubBackend.start()
            // This is set before the plug-in is attached, so the plug-in's requests go to this
            // backend.
            Constants.API_BASE_URL = backend.baseUrl
            // setup() takes the activity through create, start and resume, as a host activity
            // would be.
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // The handler is registered before the plug-in is attached and before any send.
            messenger.setDartHandler(CHANNEL) { call, _ ->
                received += call.method
                println("dart <- ${call.method} ${call.arguments}")
            }
            val plugin = JaltezoFlutterPlugin()
            plugin.onAttachedToEngine(FlutterPluginBinding(messenger))
            // The lambda hands the plug-in the same activity every time it asks.
            plugin.onAttachedToActivity { activity }

            // initialize takes its clientKey Base64-encoded, so the backend's first known key is
            // encoded the same way.
            val clientKey = Base64.getEncoder().encodeToString(backend.clientKeys.keys.first().toByteArray())
            // initialize has no wait of its own; the first wait is for onJourneyStarted, which
            // comes once the journey has started.
            send("initialize", "clientKey" to clientKey, "theme" to "LIGHT")
            send("startDynamicJourney", "journeyDefinitionId" to "flow-full", "referenceNo" to "ref-1", "locale" to "en")
            awaitCall("onJourneyStarted")
            send("getJourneySummary")
            awaitCall("journeySummary")
            send("finishDynamicJourney")
            awaitCall("onJourneyCompleted")
            // awaitCall returns on time-out without failing, so the printed lines show which calls
            // came.
            backend.stop()
        }

        private fun send(method: String, vararg args: Pair<String, Any?>) {
            println("dart -> $method ${args.toMap()}")
            // The vararg pairs become the call's HashMap arguments; the result object only prints
            // the answer or the error.
            messenger.sendFromDart(CHANNEL, MethodCall(method, hashMapOf(*args)), object : MethodChannel.Result {
                override fun success(result: Any?) = println("dart <- $method answered")
                override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) =
                    println("dart <- error $errorCode: $errorMessage")
            })
        }

        /** Runs the main looper until Dart has received [method], or 20 s pass. */
        private fun awaitCall(method: String) {
            val deadline = System.currentTimeMillis() + 20_000
            while (method !in received && System.currentTimeMillis() < deadline) {
                // idle() runs the main-looper work that is due now; the sleep gives other threads
                // time. At 20 ms per pass, the 20 s deadline allows about 1000 passes.
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
        }
    }
}
