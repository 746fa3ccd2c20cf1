package com.jaltezo.sdk

import android.app.Application
import android.content.Intent
import android.os.Looper
import com.jaltezo.common.Constants
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JalteZoTheme
import com.jaltezo.sdk.data.models.JourneyCancelledInfo
import com.jaltezo.sdk.data.models.JourneyCompletedInfo
import com.jaltezo.sdk.data.models.JourneyResumedInfo
import com.jaltezo.sdk.data.models.JourneyStartedInfo
import com.jaltezo.sdk.data.models.JourneySummary
import com.jaltezo.sdk.data.models.StepCancelledInfo
import com.jaltezo.sdk.data.models.StepCapturedInfo
import com.jaltezo.sdk.data.models.StepResultInfo
import com.jaltezo.sdk.data.models.StepSkippedInfo
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.stub.backend.StubBackend
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.util.Base64
import javax.imageio.ImageIO

/** The public calls as a host app makes them, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class JalteZoDynamicTest {
    private lateinit var backend: StubBackend
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private val clientKey = Base64.getEncoder().encodeToString("StandIn Client 01".toByteArray())

    /** Records every callback as "<event> <detail>". */
    private class Host : JalteZoJourneyCallbacks, JalteZoStepCallbacks {
        val events = mutableListOf<String>()
        override fun onJourneyStarted(info: JourneyStartedInfo) { events += "started ${info.journeyId}" }
        override fun onJourneyCompleted(info: JourneyCompletedInfo) { events += "completed ${info.journeyId}" }
        override fun onJourneyCancelled(info: JourneyCancelledInfo) { events += "cancelled" }
        override fun onJourneyResumed(info: JourneyResumedInfo) { events += "resumed ${info.journeyId}" }
        override fun onError(error: JalteZoError) { events += "error ${error.code}" }
        override fun onStepCaptured(info: StepCapturedInfo) { events += "captured ${info.stepId}" }
        override fun onStepResult(result: StepResultInfo) { events += "result" }
        override fun onStepCancelled(info: StepCancelledInfo) { events += "stepCancelled" }
        override fun onStepSkipped(info: StepSkippedInfo) { events += "skipped ${info.stepId}" }

        /** The next event starting with [prefix], after running the main looper for it. */
        fun await(prefix: String): String {
            idleUntil { events.any { it.startsWith(prefix) } }
            val event = events.firstOrNull { it.startsWith(prefix) } ?: throw AssertionError("no '$prefix' in $events")
            events.remove(event)
            return event
        }
    }

    @Before fun startBackend() {
        backend = StubBackend.start()
        Constants.API_BASE_URL = backend.baseUrl
        JalteZoDynamic.unloadSDK()
    }

    @After fun stopBackend() = backend.stop()

    @Test fun initializeChecksTheKeyThenSignsIn() {
        val errors = mutableListOf<String>()
        JalteZo.initialize("", JalteZoTheme.LIGHT) { errors += it.code }
        JalteZo.initialize("not Base64!", JalteZoTheme.LIGHT) { errors += it.code }
        assertEquals(listOf("empty_parameters", "empty_parameters"), errors)

        JalteZo.initialize(Base64.getEncoder().encodeToString("Unknown Client".toByteArray()), JalteZoTheme.DARK) { errors += it.code }
        idleUntil { errors.size == 3 }
        assertEquals("internal_server_error", errors.last())

        initialize()
        assertEquals(3, errors.size)
    }

    @Test fun dynamicJourneyRunsStepByStep() {
        initialize()
        val host = Host()
        JalteZoDynamic.startJourney(app, "flow-full", "ref-1", "en", hashMapOf("first_name" to "Ada"), host, host)
        val journeyId = host.await("started ").removePrefix("started ")
        assertTrue(journeyId in backend.journeys)

        JalteZoDynamic.startStep(app, "1")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(JalteZoSDKJourneyActivity::class.java.name, intent.component?.className)
        assertEquals("1", intent.getStringExtra("stepId"))
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        JalteZoDynamic.skipStep("3")
        host.await("skipped 3")

        val summary = summary()!!
        assertEquals(journeyId, summary.journeyId)
        assertEquals(listOf(1, 2, 3, 4, 5), summary.stepSummaries!!.map { it.definition.stepId })

        JalteZoDynamic.startStepFromFileUpload(app, "2", ByteArray(4 * 1024 * 1024 + 1))
        host.await("error file_too_large")
        JalteZoDynamic.startStepFromFileUpload(app, "1", png())
        host.await("captured 1")
        idleUntil { backend.journeys[JalteZoInternal.journeyInfo.journeyId]!!.steps.first().status != "Not Submitted" }

        JalteZoDynamic.resumeJourney(app, "flow-full", journeyId, "en", host, host)
        host.await("resumed $journeyId")
        val document = summary()!!.stepSummaries!!.first { it.definition.stepId == 1 }.result!!
        assertTrue(document.isConcluded == true && document.hasPassedRules == true)
        JalteZoDynamic.startStep(app, "1")
        host.await("error step_concluded")

        JalteZoDynamic.finishJourney()
        host.await("completed $journeyId")

        JalteZoDynamic.unloadSDK()
        var error: JalteZoError? = null
        JalteZoDynamic.getJourneySummary { _, e -> error = e }
        assertEquals("no_active_journey", error?.code)
    }

    @Test fun callsOutOfTurnReportTheirError() {
        val host = Host()
        JalteZo.startJourney(app, "flow-full", journeyCallbacks = host)
        host.await("error sdk_not_Initialized")
        JalteZoDynamic.skipStep("1")
        host.await("error action_not_supported")
        JalteZoDynamic.startStep(app, "1")
        host.await("error journey_not_started")

        initialize()
        JalteZoDynamic.startJourney(app, "flow-full", null, journeyCallbacks = host, stepCallbacks = host)
        host.await("started ")
        JalteZoDynamic.startStep(app, "99")
        host.await("error wrong_stepId")
        JalteZoDynamic.skipStep("5")
        host.await("error wrong_stepId")
    }

    private fun initialize() {
        JalteZoDynamic.initialize(clientKey, JalteZoTheme.LIGHT) { throw AssertionError("initialize: ${it.code}") }
        idleUntil { JalteZoInternal.initializationState != JalteZoInternal.SDKInitializationState.INITIALIZING }
        assertEquals(JalteZoInternal.SDKInitializationState.INITIALIZED, JalteZoInternal.initializationState)
    }

    private fun summary(): JourneySummary? {
        var result: Pair<JourneySummary?, JalteZoError?>? = null
        JalteZoDynamic.getJourneySummary { s, e -> result = s to e }
        idleUntil { result != null }
        assertEquals(null, result?.second)
        return result?.first
    }

    private fun png(): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()

    companion object {
        /** Runs the main looper until [done] or 15 s pass. */
        fun idleUntil(done: () -> Boolean) {
            val deadline = System.currentTimeMillis() + 15_000
            while (!done() && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(5)
            }
        }
    }
}
