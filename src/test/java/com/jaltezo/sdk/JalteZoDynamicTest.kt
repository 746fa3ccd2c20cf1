/*
 * Drives the public JalteZo and JalteZoDynamic calls against StubBackend and reads their outcomes
 * through the inherited Host. Host.await consumes the event it matches, so a later await on the
 * same prefix needs a new event. The tests cover key checking in initialize, one dynamic journey
 * taken from start to unload, and calls made before their preconditions hold. The summary helper
 * turns the callback-based getJourneySummary into a value by idling until the callback has run.
 */
package com.jaltezo.sdk

import android.content.Intent
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JalteZoTheme
import com.jaltezo.sdk.data.models.JourneySummary
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.Base64
import javax.imageio.ImageIO

/** The public calls as a host app makes them, against the stand-in backend. */
@RunWith(RobolectricTestRunner::class)
class JalteZoDynamicTest : JourneyTestSupport() {
    @Before fun start() = startBackend()
    @After fun stop() = backend.stop()

    /**
     * The two bad keys are rejected without idling: the assert below runs at once. The unknown key
     * needs the backend's answer, so the test idles until the third error arrives.
     */
    @Test fun initializeChecksTheKeyThenSignsIn() {
        val errors = mutableListOf<String>()
        JalteZo.initialize("", JalteZoTheme.LIGHT) { errors += it.code }
        JalteZo.initialize("not Base64!", JalteZoTheme.LIGHT) { errors += it.code }
        assertEquals(listOf("empty_parameters", "empty_parameters"), errors)

        JalteZo.initialize(Base64.getEncoder().encodeToString("Unknown Client".toByteArray()), JalteZoTheme.DARK) { errors += it.code }
        idleUntil { errors.size == 3 }
        assertEquals("internal_server_error", errors.last())

        // After the failures, a known key still initializes, and the error list stays at 3.
        initialize()
        assertEquals(3, errors.size)
    }

    @Test fun dynamicJourneyRunsStepByStep() {
        initialize()
        // The arguments are the flow, reference "ref-1", locale "en", a prefilled field map, and
        // host as both journey and step callbacks.
        JalteZoDynamic.startJourney(app, "flow-full", "ref-1", "en", hashMapOf("first_name" to "Ada"), host, host)
        val journeyId = host.await("started ").removePrefix("started ")
        assertTrue(journeyId in backend.journeys)

        // startStep gives no callback. It starts JalteZoSDKJourneyActivity with the step id as an
        // extra, and because it is started from the Application context, Android requires
        // FLAG_ACTIVITY_NEW_TASK.
        JalteZoDynamic.startStep(app, "1")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(JalteZoSDKJourneyActivity::class.java.name, intent.component?.className)
        assertEquals("1", intent.getStringExtra("stepId"))
        assertTrue(intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)

        JalteZoDynamic.skipStep("3")
        host.await("skipped 3")

        val summary = summary()!!
        assertEquals(journeyId, summary.journeyId)
        // The summary still lists all five of flow-full's steps in order, including the skipped
        // step 3.
        assertEquals(listOf(1, 2, 3, 4, 5), summary.stepSummaries!!.map { it.definition.stepId })

        // Counts the temp files whose names start with "iw_". An equal count before and after
        // shows the uploads left no such file behind.
        val measured = { File(System.getProperty("java.io.tmpdir")).list()!!.count { it.startsWith("iw_") } }
        val before = measured()
        // 4 * 1024 * 1024 + 1 = 4,194,305 bytes, one byte over 4 MiB, which is answered with
        // file_too_large.
        JalteZoDynamic.startStepFromFileUpload(app, "2", ByteArray(4 * 1024 * 1024 + 1))
        host.await("error file_too_large")
        // A 32x24 PNG is uploaded for step 1 and reported as captured.
        JalteZoDynamic.startStepFromFileUpload(app, "1", png())
        host.await("captured 1")
        assertEquals(before, measured())
        // Waits until the backend's record of the first step leaves "Not Submitted", which shows
        // the upload reached it.
        idleUntil { backend.journeys[JalteZoInternal.journeyInfo.journeyId]!!.steps.first().status != "Not Submitted" }

        JalteZoDynamic.resumeJourney(app, "flow-full", journeyId, "en", host, host)
        host.await("resumed $journeyId")
        val document = summary()!!.stepSummaries!!.first { it.definition.stepId == 1 }.result!!
        assertTrue(document.isConcluded == true && document.hasPassedRules == true)
        // Step 1 is concluded now, so starting it again is refused with step_concluded.
        JalteZoDynamic.startStep(app, "1")
        host.await("error step_concluded")

        JalteZoDynamic.finishJourney()
        host.await("completed $journeyId")

        // After unloadSDK, getJourneySummary answers no_active_journey. The assert runs without
        // idling, so this answer comes at once.
        JalteZoDynamic.unloadSDK()
        var error: JalteZoError? = null
        JalteZoDynamic.getJourneySummary { _, e -> error = e }
        assertEquals("no_active_journey", error?.code)
    }

    /**
     * With no initialize, the automatic start reports sdk_not_Initialized; with no dynamic
     * journey, skipStep reports action_not_supported and startStep reports journey_not_started.
     */
    @Test fun callsOutOfTurnReportTheirError() {
        JalteZo.startJourney(app, "flow-full", journeyCallbacks = host)
        host.await("error sdk_not_Initialized")
        JalteZoDynamic.skipStep("1")
        host.await("error action_not_supported")
        JalteZoDynamic.startStep(app, "1")
        host.await("error journey_not_started")

        initialize()
        JalteZoDynamic.startJourney(app, "flow-full", null, journeyCallbacks = host, stepCallbacks = host)
        host.await("started ")
        // Step 99 is not in flow-full. Step 5 is (the summary lists 1 to 5), yet skipping it also
        // reports wrong_stepId.
        JalteZoDynamic.startStep(app, "99")
        host.await("error wrong_stepId")
        JalteZoDynamic.skipStep("5")
        host.await("error wrong_stepId")
    }

    private fun summary(): JourneySummary? {
        // It stays null until the callback runs, which ends the idle loop; a non-null error fails
        // the assert.
        var result: Pair<JourneySummary?, JalteZoError?>? = null
        JalteZoDynamic.getJourneySummary { s, e -> result = s to e }
        idleUntil { result != null }
        assertEquals(null, result?.second)
        return result?.first
    }

    private fun png(): ByteArray = ByteArrayOutputStream().also {
        ImageIO.write(BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB), "png", it)
    }.toByteArray()
}
