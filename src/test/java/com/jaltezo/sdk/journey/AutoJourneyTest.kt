/*
 * Drives the SDK's AUTO and dynamic modes under Robolectric against a backend started for each
 * test. Each test checks both what the screens show and what the backend records: journey status,
 * metrics and step results. Host callbacks are read through host.await with an event prefix, whose
 * returned string carries the journey or step id. submitDocument posts a multipart step upload
 * straight to the backend with the SDK's auth token, so a step can count as submitted without the
 * camera; it needs a started journey for that token.
 */
package com.jaltezo.sdk.journey

import android.app.Dialog
import android.hardware.SensorManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.jaltezo.sdk.JalteZo
import com.jaltezo.sdk.JalteZoDynamic
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.JourneyTestSupport
import com.jaltezo.sdk.R
import com.jaltezo.sdk.document.capture.DocumentFragment
import com.jaltezo.sdk.documentcategory.StepFragment
import com.jaltezo.sdk.intro.JalteZoSDKIntroActivity
import com.jaltezo.sdk.polling.JourneySummaryPoller
import com.jaltezo.sdk.steps.menu.StepsMenuFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/** The AUTO journey from the host's start: intro, journey screen, step prompt, steps menu, polling, errors. */
@RunWith(RobolectricTestRunner::class)
class AutoJourneyTest : JourneyTestSupport() {
    @Before fun start() = startBackend()
    @After fun stop() = backend.stop()

    @Test fun introShowsTheBackendsBulletsStartOpensTheFirstStepsPrompt() {
        val intro = startAutoJourney<JalteZoSDKIntroActivity>()
        val shown = texts(intro.window.decorView)
        assertTrue(shown.containsAll(listOf("Have your identity document at hand", "Start")))
        // The intro's bullets and privacy text come from the backend's flow.
        assertTrue(shown.any { it.contains("privacy policy") })
        // the header and the details under it from the served white label, the header in its light colour
        val header = intro.findViewById<TextView>(R.id.header)!!
        assertEquals("Confirm who you are", header.text.toString())
        // The header's text and colour come from the served white label.
        assertEquals(android.graphics.Color.parseColor("#0D47A1"), header.currentTextColor)
        assertTrue(shown.contains("It takes about two minutes."))

        intro.findViewById<View>(R.id.startJourney)!!.performClick()
        val journey = nextScreen<JalteZoSDKJourneyActivity>(intro)
        // The started event is the prefix followed by the journey id, so removing the prefix
        // leaves the id.
        val journeyId = host.await("started ").removePrefix("started ")
        assertEquals("Started", backend.journeys[journeyId]!!.status)
        assertTrue(intro.isFinishing)

        val prompt = journey.awaitScreen<StepFragment>()
        assertTrue(texts(prompt.requireView()).contains("Front of your document"))
        prompt.requireView().findViewById<View>(R.id.ready)!!.performClick()
        journey.awaitScreen<DocumentFragment>()
    }

    @Test fun introExitCancelsAndItsTimeReachesTheBackendsMetrics() {
        val intro = startAutoJourney<JalteZoSDKIntroActivity>()
        intro.findViewById<View>(R.id.imgExit)!!.performClick()
        host.await("cancelled")
        assertTrue(intro.isFinishing)
        // A fresh intro is taken through pause and stop; the wait below expects
        // intro_screen_spent_time to reach the backend afterward.
        org.robolectric.Robolectric.buildActivity(JalteZoSDKIntroActivity::class.java).setup().pause().stop()
        idleUntil { backend.metrics.any { it.name == "intro_screen_spent_time" } }
        assertTrue(backend.metrics.any { it.name == "intro_screen_spent_time" })
    }

    @Test fun aFlowThatSkipsTheIntroAndAResumeOpenTheJourneyScreen() {
        // This flow opens the journey screen directly on the steps menu, without the intro.
        val journey = startAutoJourney<JalteZoSDKJourneyActivity>("flow-skip-intro")
        val journeyId = host.await("started ").removePrefix("started ")
        journey.awaitScreen<StepsMenuFragment>()
        // After the screen is finished, resuming with the same id must reopen the menu and report
        // resumed for that id.
        journey.finish()

        JalteZo.resumeJourney(hostActivity, "flow-skip-intro", journeyId, journeyCallbacks = host)
        nextScreen<JalteZoSDKJourneyActivity>().awaitScreen<StepsMenuFragment>()
        assertEquals("resumed $journeyId", host.await("resumed "))
    }

    @Test fun menuListsTheStepsOpensOneAndPausesTheJourney() {
        val journey = startAutoJourney<JalteZoSDKJourneyActivity>("flow-skip-intro")
        val journeyId = host.await("started ").removePrefix("started ")
        val menu = journey.awaitScreen<StepsMenuFragment>()
        val list = menu.requireView().findViewById<RecyclerView>(R.id.jaltezo_menu_recyclerview)!!
        // Waits until the menu rows are bound before their texts are read.
        idleUntil { list.childCount > 0 }
        assertTrue(texts(list).containsAll(listOf("Document", "Selfie")))
        // OK starts out disabled.
        assertFalse(menu.requireView().findViewById<View>(R.id.ok)!!.isEnabled)

        // a tap on the document row opens its prompt; back returns to the menu
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { texts(it).contains("Document") }.performClick()
        journey.awaitScreen<StepFragment>()
        journey.onBackPressed()
        journey.awaitScreen<StepsMenuFragment>()

        // The exit button lives in the nav host's view, not in the menu fragment.
        journey.fragmentNavigator.findNavHostFragment()!!.requireView().findViewById<View>(R.id.imgExit)!!.performClick()
        assertEquals("cancelled $journeyId", host.await("cancelled "))
        // Exiting from the menu reports cancelled to the host, while the backend marks the journey
        // Paused.
        assertEquals("Paused", backend.journeys[journeyId]!!.status)
        idleUntil { journey.isFinishing }
        assertTrue(journey.isFinishing)
    }

    @Test fun menuOkCompletesTheJourneyOnceTheBackendAllowsIt() {
        val journey = startAutoJourney<JalteZoSDKJourneyActivity>("flow-skip-intro")
        val journeyId = host.await("started ").removePrefix("started ")
        journey.awaitScreen<StepsMenuFragment>()
        submitDocument(journeyId, 10)
        // OK is enabled from the poller's summary, so the poller has to run after the step is
        // submitted.
        journey.viewModel.startJourneySummaryPoller()
        val ok = journey.fragmentNavigator.findNavHostFragment()!!.requireView().findViewById<View>(R.id.ok)!!
        idleUntil { ok.isEnabled }
        JalteZoInternal.journeyActive = false
        ok.performClick()
        assertEquals("completed $journeyId", host.await("completed "))
        assertEquals("Completed", backend.journeys[journeyId]!!.status)
        idleUntil { journey.isFinishing }
        assertTrue(journey.isFinishing)
    }

    @Test fun pollerReportsNewlySubmittedStepsAndTheCompletedJourney() {
        val journey = startDynamicStep("1")
        val journeyId = JalteZoInternal.journeyInfo.journeyId!!
        journey.viewModel.startJourneySummaryPoller()
        // Waiting for the first summary makes the later submission show up as newly submitted.
        idleUntil { JalteZoInternal.journeySummary.value != null }
        submitDocument(journeyId, 1)
        assertEquals("result 1", host.await("result "))
        // Exactly one step result reaches the host, and it passed the backend's rules.
        assertEquals(true, host.results.single().stepResult!!.hasPassedRules)

        JalteZoDynamic.finishJourney()
        host.await("completed ")
        // the poller waits polling_period_ms between its calls
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5))
        // A second completed event, this one awaited only after the looper has been advanced past
        // the polling period.
        assertEquals("completed $journeyId", host.await("completed "))
        JalteZoInternal.journeyActive = false
    }

    @Test fun aFailedBackendCallShowsTheRemoteErrorDialogWhoseOkRestartsAtTheIntro() {
        val intro = startAutoJourney<JalteZoSDKIntroActivity>()
        // Stopping the backend before start makes the journey screen's first backend call fail.
        backend.stop()
        intro.findViewById<View>(R.id.startJourney)!!.performClick()
        val journey = nextScreen<JalteZoSDKJourneyActivity>(intro)
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals(journey.getString(R.string.error), dialog.findViewById<TextView>(com.jaltezo.common.R.id.txt_title)!!.text)
        dialog.findViewById<View>(com.jaltezo.common.R.id.btn_action)!!.performClick()
        // OK on the error dialog starts the intro activity again and finishes the journey screen.
        assertEquals(JalteZoSDKIntroActivity::class.java.name, org.robolectric.Shadows.shadowOf(journey).nextStartedActivity.component!!.className)
        assertTrue(journey.isFinishing)
        // Started again before @After stops it.
        startBackend()
    }

    @Test fun backCancelsTheStepInDynamicModeAndTheJourneyInAuto() {
        val dynamic = startDynamicStep("1")
        dynamic.awaitScreen<StepFragment>()
        dynamic.onBackPressed()
        // Back on a dynamic step reports stepCancelled with the step id and closes the screen.
        assertEquals("stepCancelled 1", host.await("stepCancelled "))
        assertTrue(dynamic.isFinishing)

        // AUTO: back on the steps menu closes the journey screen
        val auto = startAutoJourney<JalteZoSDKJourneyActivity>("flow-skip-intro")
        val journeyId = host.await("started ").removePrefix("started ")
        auto.awaitScreen<StepsMenuFragment>()
        auto.onBackPressed()
        assertEquals("cancelled $journeyId", host.await("cancelled "))
        idleUntil { auto.isFinishing }
        assertTrue(auto.isFinishing)
        idle()
        // Idling first lets any late callbacks arrive before host.events is checked for a
        // cancelled entry.
        assertFalse(host.events.any { it.startsWith("cancelled") })
        // the finished screen stops listening to the accelerometer
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java))
        val listening = sensors.listeners.size
        screens.last().destroy()
        // Destroying the last built screen must remove exactly one sensor listener.
        assertEquals(listening - 1, sensors.listeners.size)
    }

    @Test fun aCancelledPollLeavesPollingFreeToStartAgain() {
        val journey = startDynamicStep("1")
        // The poller is built by hand on the journey view model's repository, outside
        // startJourneySummaryPoller.
        val poller = JourneySummaryPoller(journey.viewModel.repository, JalteZoInternal.journeyInfo.journeyId!!)
        var polls = 0
        // With a 60,000 period, only the callback from the start of polling comes in the test's
        // time, so polls counts how many times polling started.
        val first = GlobalScope.launch(Dispatchers.Main) { poller.poll(60_000) { polls++ } }
        idleUntil { polls == 1 }
        first.cancel()
        idle()
        // After the first poll's coroutine is cancelled, a new poll on the same poller must still
        // start and call back.
        GlobalScope.launch(Dispatchers.Main) { poller.poll(60_000) { polls++ } }
        idleUntil { polls == 2 }
        assertEquals(2, polls)
        JalteZoInternal.journeyActive = false
    }

    @Test fun unknownFlowAndStartBeforeInitializeReportTheirErrors() {
        // Before initialize, startJourney reports sdk_not_Initialized; after it, an unknown flow
        // reports invalid_flowId.
        JalteZo.startJourney(hostActivity, "flow-full", journeyCallbacks = host)
        host.await("error sdk_not_Initialized")
        initialize()
        JalteZo.startJourney(hostActivity, "no-such-flow", journeyCallbacks = host)
        host.await("error invalid_flowId")
    }

    /** The document step [stepId] captured and accepted, as the backend records it. */
    private fun submitDocument(journeyId: String, stepId: Int) {
        // The multipart body is built by hand: one part per text field, then the image part, then
        // the closing boundary. Each part starts with --boundary and CRLF line ends, as the
        // multipart form format requires.
        val boundary = "b0undary"
        val png = java.io.ByteArrayOutputStream().also {
            // A blank 40 by 30 RGB image encoded as PNG.
            javax.imageio.ImageIO.write(java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", it)
        }.toByteArray()
        val fields = mapOf("journeyId" to journeyId, "stepId" to "$stepId", "attemptId" to "7", "stepType" to "Document", "additionalData" to "{}")
        val body = java.io.ByteArrayOutputStream()
        fields.forEach { (k, v) -> body.write("--$boundary\r\nContent-Disposition: form-data; name=\"$k\"\r\n\r\n$v\r\n".toByteArray()) }
        body.write("--$boundary\r\nContent-Disposition: form-data; name=\"image\"; filename=\"d.png\"\r\nContent-Type: image/png\r\n\r\n".toByteArray())
        body.write(png)
        body.write("\r\n--$boundary--\r\n".toByteArray())
        // Uses the token the SDK received for the journey, so the backend accepts the upload as
        // coming from it.
        val response = HttpClient.newHttpClient().send(
            HttpRequest.newBuilder(URI.create(com.jaltezo.common.Constants.PROCESS_STEP_ASYNC_URL))
                .header("authorization", "Bearer ${JalteZoInternal.authToken}")
                .header("Content-Type", "multipart/form-data; boundary=$boundary")
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(),
            HttpResponse.BodyHandlers.ofString()
        )
        // The response body is the assert's message, so a failure shows the backend's reply.
        assertEquals(response.body(), 200, response.statusCode())
    }
}
