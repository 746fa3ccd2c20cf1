/*
 * Runs a host app's start of the SDK as a JVM program rather than a test run. main runs the inner
 * Robolectric class through JUnitCore, prints each failure's trace and exits 0 only on success.
 * The run starts the backend, points the SDK's base URL at it, initializes with a key built from
 * the backend's first client key and starts a journey on the flow named by the system property
 * flow, flow-full by default. It then polls up to 20 seconds for the activity the SDK starts,
 * builds it and prints its visible texts.
 */
package com.jaltezo.sdk.example

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jaltezo.common.Constants
import com.jaltezo.sdk.JalteZo
import com.jaltezo.sdk.JalteZoJourneyCallbacks
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JalteZoTheme
import com.jaltezo.sdk.data.models.JourneyCancelledInfo
import com.jaltezo.sdk.data.models.JourneyCompletedInfo
import com.jaltezo.sdk.data.models.JourneyResumedInfo
import com.jaltezo.sdk.data.models.JourneyStartedInfo
import com.jaltezo.stub.backend.StubBackend
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.Base64
import kotlin.system.exitProcess

/**
 * The SDK's start, as a host app makes it (not a test): starts the stand-in backend, initializes the SDK
 * with a client key, starts an AUTO journey on a flow the backend holds, and prints each callback and the
 * screen the SDK then shows. Run with the README's command.
 */
object HostExample {
    @JvmStatic
    fun main(args: Array<String>) {
        // Both properties are set before JUnitCore creates the Robolectric runner that reads them.
        System.setProperty("robolectric.usePreinstrumentedJars", "false")
        System.setProperty("robolectric.createActivityContexts", "true")
        val result = JUnitCore().run(Run::class.java)
        result.failures.forEach { System.err.println(it.trace) }
        // The exit code lets a shell tell a passed run (0) from a failed one (1).
        exitProcess(if (result.wasSuccessful()) 0 else 1)
    }

    @RunWith(RobolectricTestRunner::class)
    class Run {
        @Test
        fun hostStartsAJourney() {
            val backend = StubBackend.start()
            // Must be set before initialize so the SDK's calls reach the local backend.
            Constants.API_BASE_URL = backend.baseUrl
            val flow = System.getProperty("flow", "flow-full")
            val host = Robolectric.buildActivity(Activity::class.java).setup().get()

            val callbacks = object : JalteZoJourneyCallbacks {
                override fun onJourneyStarted(info: JourneyStartedInfo) = println("callback onJourneyStarted ${info.journeyId}")
                override fun onJourneyCompleted(info: JourneyCompletedInfo) = println("callback onJourneyCompleted ${info.journeyId}")
                override fun onJourneyCancelled(info: JourneyCancelledInfo) = println("callback onJourneyCancelled ${info.journeyId}")
                override fun onJourneyResumed(info: JourneyResumedInfo) = println("callback onJourneyResumed ${info.journeyId}")
                override fun onError(error: JalteZoError) = println("callback onError ${error.code}: ${error.message}")
            }
            // The key is the Base64 of the first entry in the backend's client key map; first()
            // throws if that map is empty.
            val clientKey = Base64.getEncoder().encodeToString(backend.clientKeys.keys.first().toByteArray())
            println("host: JalteZo.initialize(\"$clientKey\", LIGHT)")
            // The lambda receives only initialize's errors.
            JalteZo.initialize(clientKey, JalteZoTheme.LIGHT) { println("callback initialize onError ${it.code}: ${it.message}") }
            println("host: JalteZo.startJourney(activity, \"$flow\")")
            JalteZo.startJourney(host, flow, journeyCallbacks = callbacks)

            // The SDK opens its screen from the host activity; the system then shows it.
            val deadline = System.currentTimeMillis() + 20_000
            // Each round idles the main looper so posted work runs, then sleeps so background
            // threads can progress. The loop stops at the first started activity or after 20
            // seconds.
            var started = shadowOf(host).nextStartedActivity
            while (started == null && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
                started = shadowOf(host).nextStartedActivity
            }
            // Without a screen the run prints that, stops the backend and returns without failing.
            if (started == null) {
                println("no screen shown"); backend.stop(); return
            }
            // The started intent's component names the class, and building with that intent hands
            // the screen its extras.
            val screen = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
            // 50 rounds of idling and 20 ms sleeps give the screen about a second to settle.
            repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            println("screen shown: ${screen.javaClass.simpleName}")
            printTexts(screen.window.decorView, "  ")
            backend.stop()
        }

        /** The visible texts of the screen, top to bottom. */
        private fun printTexts(view: View, indent: String) {
            // A view that is not VISIBLE is skipped along with all its children.
            if (view.visibility != View.VISIBLE) return
            // Newlines become spaces so each text prints on one line.
            if (view is TextView && view.text.isNotBlank()) println("$indent${view.javaClass.simpleName}: ${view.text.toString().replace('\n', ' ')}")
            // Children are walked depth first in child order; indent is passed on unchanged, so
            // the output stays flat.
            if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
        }
    }
}
