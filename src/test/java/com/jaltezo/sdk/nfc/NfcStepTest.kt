/*
 * Tests the journey's NFC step under Robolectric against the test backend. Each test sets the
 * device's NFC state through the shadows and may rewrite the virtual document that the NFC module
 * reads. It then starts a dynamic step or an auto journey and taps the prompt's ready button.
 * Finally it checks the host's callbacks, the backend's step record, its billing entries and the
 * metrics it received. The document edit reaches the module through a system property, and stop()
 * clears that property so an edit cannot carry over into the next test.
 */
package com.jaltezo.sdk.nfc

import android.content.pm.PackageManager
import android.nfc.NfcAdapter
import android.provider.Settings
import android.view.View
import android.widget.TextView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jaltezo.common.util.NFC_STATUS
import com.jaltezo.nfc.JalteZoSDKNFCHelper
import com.jaltezo.sdk.JalteZoDynamic
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.JourneyTestSupport
import com.jaltezo.sdk.R
import com.jaltezo.sdk.documentcategory.StepFragment
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.steps.menu.StepsMenuFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNfcAdapter
import java.io.File

/** The NFC step from the journey screen: status dialogs, the chip read through the NFC module, its result and metrics. */
@RunWith(RobolectricTestRunner::class)
class NfcStepTest : JourneyTestSupport() {
    @Before fun start() = startBackend()
    @After fun stop() { backend.stop(); System.clearProperty(JalteZoSDKNFCHelper.DOCUMENT_SETTING) }

    /** The device's NFC: none, off or on. */
    private fun nfc(status: NFC_STATUS) {
        // Only NOT_AVAILABLE removes the hardware and the FEATURE_NFC system feature; DISABLED and
        // AVAILABLE both keep them and differ only in the adapter's enabled flag.
        val present = status != NFC_STATUS.NOT_AVAILABLE
        ShadowNfcAdapter.setNfcHardwareExists(present)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, present)
        // The adapter is only touched once hardware is declared, so for DISABLED this runs
        // setEnabled(false) and for AVAILABLE setEnabled(true).
        if (present) shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(status == NFC_STATUS.AVAILABLE)
    }

    /** The virtual document the NFC module reads next, edited. */
    private fun document(edit: JsonObject.() -> Unit) {
        // Each call parses the stub again, so edits never pile up: in a loop, the second edit
        // starts from a document that still has its "mrz" field even if the first edit removed it.
        val json = JsonParser.parseString(File("stubs/com/jaltezo/nfc/virtual-document.json").readText()).asJsonObject.apply(edit)
        // The temporary copy is deleted when the JVM exits, and the property points the module at
        // its path.
        val file = File.createTempFile("document", ".json").apply { deleteOnExit(); writeText(json.toString()) }
        System.setProperty(JalteZoSDKNFCHelper.DOCUMENT_SETTING, file.path)
    }

    /** The user's "I'm ready" on the step's prompt. */
    private fun JalteZoSDKJourneyActivity.ready() {
        awaitScreen<StepFragment>().requireView().findViewById<View>(R.id.ready)!!.performClick()
        idle()
    }

    /** The metric [name] whose dimension [dimension] is [value], once the backend has it. */
    private fun metric(name: String, dimension: String, value: String) {
        // The condition is checked again after polling so that a failure lists every metric name
        // with its value for the dimension.
        idleUntil { backend.metrics.any { it.name == name && it.dimensions[dimension] == value } }
        assertTrue("$name $dimension=$value in ${backend.metrics.map { it.name to it.dimensions[dimension] }}",
            backend.metrics.any { it.name == name && it.dimensions[dimension] == value })
    }

    /** The shown dialog's message, after tapping its button. */
    private fun tapDialog(): String {
        val dialog = ShadowDialog.getLatestDialog()
        // The message is read before the tap because the tap may dismiss the dialog.
        val message = dialog.findViewById<TextView>(com.jaltezo.common.R.id.txt_message)!!.text.toString()
        dialog.findViewById<View>(com.jaltezo.common.R.id.btn_action)!!.performClick()
        idle()
        return message
    }

    /**
     * single() also asserts that there is exactly one successful_mrz billing entry.
     */
    private fun mrzBilled() = idleUntil { backend.billing.any { it["transaction_type"] == "successful_mrz" } }
        .let { backend.billing.single { it["transaction_type"] == "successful_mrz" } }

    @Test fun chipReadSubmitsTheChipDataAndTheHostGetsTheNfcResult() {
        nfc(NFC_STATUS.AVAILABLE)
        val journey = startDynamicStep("4")
        journey.ready()
        host.await("result 4")
        // The MRZ billing entry names the step that produced it, here "4".
        assertEquals("4", mrzBilled()["step_id"])
        val nfc = host.results.single().stepResult!!.nfcResult!!
        assertEquals("X12345678", nfc.extractedFields!!["Document number"]!!.value)
        assertNotNull(nfc.facePhoto)
        val step = backend.journeys.values.single().step(4)!!
        assertEquals("Submitted" to true, step.status to step.isConcluded)
        assertTrue(step.nfcFields!!.contains("X12345678") && step.image != null && step.biometricImage != null)
        assertTrue(journey.isFinishing)
        // The dialog metric is reported with status "enabled" even when the read succeeds.
        metric("nfc_dialog_spent_time", "nfc_status", "enabled")
        metric("nfc_document_capture_spent_time", "process_result", "success")
        metric("nfc_chip_read_spent_time", "process_result", "success")
    }

    @Test fun mrzErrorCancelAndTimeOutGoBackToThePrompt() {
        nfc(NFC_STATUS.AVAILABLE)
        val journey = startDynamicStep("4")
        // Each outcome is paired with the process_result it should report; "no_mrz" deletes the
        // MRZ field, and the other two set an "outcome" property.
        for ((outcome, result) in listOf("no_mrz" to "error", "mrz_cancelled" to "user_cancelled", "mrz_timeout" to "timeout")) {
            document { if (outcome == "no_mrz") remove("mrz") else addProperty("outcome", outcome) }
            journey.ready()
            // Each failure brings back the prompt, so the next pass can tap ready again on the
            // same journey.
            journey.awaitScreen<StepFragment>()
            metric("nfc_document_capture_spent_time", "process_result", result)
        }
        // Only the "no_mrz" error case produces this exception metric.
        metric("nfc_document_capture_exception", "tag", "AD_AAA_01")
        assertTrue("the scan screen started the summary poller", JalteZoInternal.journeyActive)
        // None of the three failures finishes the journey, bills anything or cancels the step.
        assertTrue(!journey.isFinishing && backend.billing.isEmpty() && host.events.none { it.startsWith("stepCancelled") })
    }

    @Test fun chipErrorReportsTheErrorAndEndsTheStep() {
        nfc(NFC_STATUS.AVAILABLE)
        document { remove("chip") }
        val journey = startDynamicStep("4")
        journey.ready()
        host.await("error nfc_error")
        // The MRZ is billed even though the chip read then fails.
        mrzBilled()
        assertTrue(journey.isFinishing)
        metric("nfc_chip_read_exception", "tag", "AD_AAA_02")
        metric("nfc_chip_read_spent_time", "process_result", "error")
    }

    @Test fun chipCancelAndTimeOutCancelTheStep() {
        nfc(NFC_STATUS.AVAILABLE)
        for ((outcome, result) in listOf("nfc_cancelled" to "user_cancelled", "nfc_timeout" to "timeout")) {
            document { addProperty("outcome", outcome) }
            // The first pass starts the step the usual way. The second starts it again directly
            // from the host activity and takes the next journey screen, because the first journey
            // has finished by then.
            val journey = if (outcome == "nfc_cancelled") startDynamicStep("4")
                else JalteZoDynamic.startStep(hostActivity, "4").let { nextScreen<JalteZoSDKJourneyActivity>() }
            journey.ready()
            host.await("stepCancelled 4")
            assertTrue(journey.isFinishing)
            metric("nfc_chip_read_spent_time", "process_result", result)
        }
    }

    @Test fun chipFailureInAutoModeGoesToTheFinishStep() {
        nfc(NFC_STATUS.AVAILABLE)
        document { addProperty("outcome", "nfc_timeout") }
        // In auto mode the chip timeout leads to the steps menu instead of cancelling the step.
        val journey = startAutoJourney<JalteZoSDKJourneyActivity>("flow-nfc")
        journey.ready()
        journey.awaitScreen<StepsMenuFragment>()
        metric("nfc_chip_read_spent_time", "process_result", "timeout")
    }

    @Test fun nfcNotAvailableEndsADynamicStep() {
        nfc(NFC_STATUS.NOT_AVAILABLE)
        val journey = startDynamicStep("4")
        journey.ready()
        // With no hardware the dialog gives the no-NFC message, and tapping its button ends the
        // dynamic step.
        assertEquals(app.getString(R.string.nfc_document_error_no_nfc_available), tapDialog())
        assertTrue(journey.isFinishing)
        metric("nfc_dialog_spent_time", "nfc_status", "not_available")
    }

    @Test fun nfcNotAvailableSkipsTheStepInAutoMode() {
        nfc(NFC_STATUS.NOT_AVAILABLE)
        val journey = startAutoJourney<JalteZoSDKJourneyActivity>("flow-nfc")
        journey.ready()
        journey.awaitScreen<StepFragment>() // the prompt stays under the dialog (no second add)
        assertEquals(app.getString(R.string.nfc_document_error_no_nfc_available), tapDialog())
        journey.awaitScreen<StepsMenuFragment>()
        // In flow-nfc the NFC step is step 1, and the backend records it as skipped.
        assertTrue(backend.journeys.values.single().step(1)!!.skipped)
        metric("nfc_dialog_spent_time", "nfc_status", "not_available")
    }

    @Test fun nfcTurnedOffOpensTheNfcSettings() {
        nfc(NFC_STATUS.DISABLED)
        val journey = startAutoJourney<JalteZoSDKJourneyActivity>("flow-nfc")
        journey.ready()
        journey.awaitScreen<StepFragment>()
        assertEquals(app.getString(R.string.nfc_document_error_nfc_turned_off), tapDialog())
        // Tapping the turned-off dialog's button starts the system NFC settings screen.
        assertEquals(Settings.ACTION_NFC_SETTINGS, shadowOf(journey).nextStartedActivity.action)
        metric("nfc_dialog_spent_time", "nfc_status", "disabled")
    }
}
