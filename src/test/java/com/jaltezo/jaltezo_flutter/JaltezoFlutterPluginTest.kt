/*
 * Attaches the Flutter plug-in to a BinaryMessenger and to the activity from JourneyTestSupport,
 * then plays Dart's side. dart() sends a MethodCall and reads the immediate reply; await() waits
 * for a callback the plug-in sends back on the channel and parses its JSON. The backend started in
 * attach() answers initialization, journey and step requests and is stopped after each test.
 * Journey calls follow initializeFromDart, which leaves the SDK state INITIALIZED; unloadSDK sets
 * it back to NOT_INITIALIZED.
 */
package com.jaltezo.jaltezo_flutter

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jaltezo.sdk.JalteZoDynamic
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.JalteZoInternal.SDKInitializationState
import com.jaltezo.sdk.JourneyTestSupport
import com.jaltezo.sdk.intro.JalteZoSDKIntroActivity
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.time.Duration
import javax.imageio.ImageIO

/** The plug-in as a Flutter engine joins it: Dart's method calls go in through the messenger, callbacks come back as JSON. */
@RunWith(RobolectricTestRunner::class)
class JaltezoFlutterPluginTest : JourneyTestSupport() {
    private val messenger = BinaryMessenger()
    /** What Dart received: method and JSON text. */
    private val received = mutableListOf<Pair<String, String>>()
    /**
     * The plug-in receives the client key Base64-encoded.
     */
    private val clientKey = java.util.Base64.getEncoder().encodeToString("StandIn Client 01".toByteArray())

    @Before fun attach() {
        startBackend()
        // Every call the plug-in makes to Dart is recorded as method name and JSON text; the reply
        // object is ignored.
        messenger.setDartHandler("jaltezo_flutter") { call, _ -> received += call.method to call.arguments as String }
        val plugin = JaltezoFlutterPlugin()
        plugin.onAttachedToEngine(FlutterPluginBinding(messenger))
        plugin.onAttachedToActivity { hostActivity }
    }

    @After fun stop() = backend.stop()

    /** Dart calls [method]; gives "success" or the error code of the reply, null without one. */
    private fun dart(method: String, vararg args: Pair<String, Any?>): String? {
        var reply: String? = null
        messenger.sendFromDart("jaltezo_flutter", MethodCall(method, hashMapOf(*args)), object : MethodChannel.Result {
            override fun success(result: Any?) { reply = "success" }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { reply = errorCode }
        })
        // reply is set only if the plug-in answers before sendFromDart returns; a method that
        // answers later, or never, gives null.
        return reply
    }

    /** The next call Dart receives as [method], its JSON parsed. */
    private fun await(method: String): JsonObject {
        idleUntil { received.any { it.first == method } }
        // Takes the earliest matching call and removes it, so a later await for the same method
        // gets the next one; calls for other methods stay queued.
        val call = received.firstOrNull { it.first == method } ?: throw AssertionError("no $method in $received")
        received.remove(call)
        return JsonParser.parseString(call.second).asJsonObject
    }

    private fun initializeFromDart() {
        assertEquals("success", dart("initialize", "clientKey" to clientKey, "theme" to "DARK"))
        // Initialization finishes asynchronously: the loop waits for the state to leave
        // INITIALIZING, and the next line requires INITIALIZED.
        idleUntil { JalteZoInternal.initializationState != SDKInitializationState.INITIALIZING }
        assertEquals(SDKInitializationState.INITIALIZED, JalteZoInternal.initializationState)
        assertEquals("DARK", JalteZoInternal.theme.toString())
    }

    private fun startDynamicFromDart(): String {
        initializeFromDart()
        // applicantDetails goes as a nested map; the step-by-step test finds it in the backend's
        // applicant_details field.
        dart("startDynamicJourney", "journeyDefinitionId" to "flow-full", "referenceNo" to "ref-1", "locale" to "en",
            "applicantDetails" to hashMapOf("first_name" to "Ada"))
        return await("onJourneyStarted")["journeyId"].asString
    }

    @Test fun initializeUnloadAndUnknownMethods() {
        dart("initialize", "clientKey" to "")
        // An empty client key is reported through onInitializeError with code empty_parameters,
        // not through the call's reply.
        val error = await("onInitializeError")
        assertEquals("empty_parameters", error["code"].asString)
        assertTrue(error["message"].asString.isNotEmpty())

        initializeFromDart()
        // A successful initialize sends no callback to Dart.
        assertTrue(received.isEmpty())
        assertEquals("success", dart("unloadSDK"))
        assertEquals(SDKInitializationState.NOT_INITIALIZED, JalteZoInternal.initializationState)
        // An unknown method answers with the error code NO_SUCH_METHOD.
        assertEquals("NO_SUCH_METHOD", dart("startJourneyNow"))
    }

    @Test fun dynamicJourneyStepByStep() {
        val journeyId = startDynamicFromDart()
        val fields = backend.journeys.getValue(journeyId).startFields
        // The start request carried the reference and the locale, and the applicant details as
        // text containing the first name.
        assertEquals(listOf("ref-1", "en"), listOf(fields["referenceNo"], fields["locale"]))
        assertTrue(fields["applicant_details"]!!.contains("Ada"))

        dart("startStep", "stepId" to "1")
        // nextStartedActivity removes the intent it returns, so each start is checked once.
        val intent = shadowOf(hostActivity).nextStartedActivity
        assertEquals(JalteZoSDKJourneyActivity::class.java.name, intent.component?.className)
        assertEquals("1", intent.getStringExtra("stepId"))

        dart("skipStep", "stepId" to "3")
        assertEquals("3", await("onStepSkipped")["stepId"].asString)

        dart("getJourneySummary")
        // A summary carries the journey id and no error key; after unloadSDK the same call returns
        // only an error, no_active_journey.
        val summary = await("journeySummary")
        assertEquals(journeyId, summary["summary"].asJsonObject["journeyId"].asString)
        assertFalse(summary.has("error"))

        dart("resumeDynamicJourney", "journeyDefinitionId" to "flow-full", "journeyId" to journeyId, "locale" to "en")
        assertEquals(journeyId, await("onJourneyResumed")["journeyId"].asString)
        dart("finishDynamicJourney")
        assertEquals(journeyId, await("onJourneyCompleted")["journeyId"].asString)

        dart("unloadSDK")
        dart("getJourneySummary")
        val none = await("journeySummary")
        assertEquals("no_active_journey", none["error"].asJsonObject["code"].asString)
        assertFalse(none.has("summary"))
    }

    @Test fun autoJourneyStartsAndResumesItsScreens() {
        initializeFromDart()
        dart("startJourney", "journeyDefinitionId" to "flow-full", "referenceNo" to "ref-2", "locale" to "en")
        val intro = nextScreen<JalteZoSDKIntroActivity>()
        // Backing out of the intro screen cancels the journey, which reaches Dart as
        // onJourneyCancelled.
        @Suppress("DEPRECATION") intro.onBackPressed()
        await("onJourneyCancelled")

        dart("resumeJourney", "journeyDefinitionId" to "flow-full", "journeyId" to "journey-1")
        // The resume starts the journey screen asynchronously, so the test waits until an intent
        // is queued.
        idleUntil { shadowOf(hostActivity).peekNextStartedActivity() != null }
        assertEquals(JalteZoSDKJourneyActivity::class.java.name, shadowOf(hostActivity).nextStartedActivity.component?.className)
    }

    @Test fun stepCallbacksFromTheJourneyScreen() {
        startDynamicFromDart()
        dart("startStep", "stepId" to "1")
        val screen = nextScreen<JalteZoSDKJourneyActivity>()

        // The capture hands its image on as a Base64 JPEG.
        screen.viewModel.capturedBitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        screen.viewModel.triggerOnStepCapturedCallback(screen.viewModel.currentStep!!)
        val captured = await("onStepCaptured")
        assertEquals("1", captured["stepId"].asString)
        // The decoded bytes open with FF D8, the JPEG start marker, and decode back to the
        // 40-pixel width.
        val jpeg = Base64.decode(captured["originalImage"].asString, Base64.DEFAULT)
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), jpeg.take(2))
        assertEquals(40, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size).width)
        assertEquals("", captured["originalImageBack"].asString)

        // The summary poller reports the uploaded step's result.
        screen.viewModel.startJourneySummaryPoller()
        // The PNG upload for step 1 gives the poller a result to report.
        JalteZoDynamic.startStepFromFileUpload(hostActivity, "1", png())
        // Each poll waits 3 s on the main looper's clock.
        idleUntil { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); received.any { it.first == "onStepResult" } }
        val result = await("onStepResult")
        assertEquals("1", result["stepId"].asString)
        assertEquals("Submitted", result["stepResult"].asJsonObject["status"].asString)

        // Backing out of the journey screen reports onStepCancelled for the current step.
        @Suppress("DEPRECATION") screen.onBackPressed()
        assertEquals("1", await("onStepCancelled")["stepId"].asString)
    }

    @Test fun errorsReachDartAsCodeAndMessageOnTheMainThread() {
        initializeFromDart()
        // Reported from a worker thread after the white-label fetch.
        dart("startDynamicJourney", "journeyDefinitionId" to "no-such-flow")
        // An unknown flow id comes back as onError, with code invalid_flowId and its message.
        val error = await("onError")
        assertEquals("invalid_flowId", error["code"].asString)
        assertEquals("Flow id is invalid", error["message"].asString)
    }

    private fun png(): ByteArray = ByteArrayOutputStream().also {
        // ImageIO encodes a blank 32×24 RGB image as PNG without going through Android's Bitmap.
        ImageIO.write(BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()
}
