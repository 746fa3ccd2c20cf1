/*
 * Runs an identity-capture journey in one activity whose screens are fragments stacked in
 * journey_nav_host. The view model drives it: step, pop and finish events posted to navEvents are
 * turned into fragment transactions by the observer set up in onCreate. Other observers handle
 * remote errors and send a one-time system-information metric. Back presses and pause/resume only
 * write cancellation flags and events into the view model; they never touch fragments directly.
 * For a dynamic journey, the step to run is chosen from the "stepId" intent extra, and onDestroy
 * releases the listener and observers that onCreate registered.
 */
package com.jaltezo.sdk.journey

import android.graphics.Point
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.jaltezo.common.JalteZoSDKFileStorageHelper
import com.jaltezo.common.JalteZoSDKUtils
import com.jaltezo.common.WhiteLabel
import com.jaltezo.common.events.PopUpEvent
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.extensions.setLocale
import com.jaltezo.common.extensions.showInfoDialog
import com.jaltezo.common.log.TraceLog
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.common.metrics.MetricLoggingRequest
import com.jaltezo.common.util.JalteZoSDKDeviceUtils
import com.jaltezo.common.util.NFC_STATUS
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.R
import com.jaltezo.sdk.config.JalteZoSDKBaseActivity
import com.jaltezo.sdk.config.PlayServicesChecker
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.JalteZoError
import com.jaltezo.sdk.data.models.JourneyInfo
import com.jaltezo.sdk.data.models.NextCorrectiveAction
import com.jaltezo.sdk.data.models.RemoteError
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.data.models.StepCancelledInfo
import com.jaltezo.sdk.databinding.ActivityJourneyJaltezoSdkBinding
import com.jaltezo.sdk.journey.steps.document.nfc.JalteZoSDKScanDocumentFromNFCFragment
import com.jaltezo.sdk.journey2.JourneyViewModel
import com.jaltezo.sdk.journey2.NfcDisabledHandler
import com.jaltezo.sdk.journey2.NfcUnavailableHandler
import com.jaltezo.sdk.journey2.OrientationSensorListener
import com.jaltezo.sdk.journey2.RemoteErrorHandler
import com.jaltezo.sdk.document.capture.DocumentConfirmFragment
import com.jaltezo.sdk.document.capture.DocumentFragment
import com.jaltezo.sdk.document.capture.FilePickerFragment
import com.jaltezo.sdk.selfie.SelfieCaptureFragment
import com.jaltezo.sdk.selfie.SelfieConfirmFragment
import com.jaltezo.sdk.selfie.SelfieFilePickerFragment
import com.jaltezo.sdk.documentcategory.DocumentCategoryFragment
import com.jaltezo.sdk.documentcategory.ErrorFeedbackFragment
import com.jaltezo.sdk.documentcategory.StepFragment
import com.jaltezo.sdk.journey.events.FinishNavEvent
import com.jaltezo.sdk.journey.events.StepNavEvent
import com.jaltezo.sdk.steps.menu.StepsMenuFragment
import com.jaltezo.sdk.navigation.JourneyNavigator
import com.jaltezo.sdk.repository.JourneyApiImpl
import java.util.ArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class JalteZoSDKJourneyActivity : JalteZoSDKBaseActivity() {

    /* ==================== fields ==================== */

    lateinit var binding: ActivityJourneyJaltezoSdkBinding
    /**
     * Set to the current time by createNfcFragment before NFC status is checked, and read by
     * logNfcDialogTime as the start of the elapsed-time metric. It stays 0 until the first NFC
     * step.
     */
    var nfcDialogStartTime: Long = 0

    /**
     * Created on first use from the nav-event observer, onBackPressed or the helpers. The fragment
     * manager is therefore read only once the activity exists.
     */
    val fragmentNavigator: JourneyNavigator by lazy {
        JourneyNavigator(supportFragmentManager)
    }

    /**
     * The viewModels delegate keeps one instance per activity across configuration changes. The
     * factory, with its new JourneyApiImpl, is used only when that instance is first created.
     */
    val viewModel: JourneyViewModel by viewModels {
        JourneyViewModel.Factory(application, JourneyApiImpl())
    }

    @JvmField
    var currentOrientation = ""

    /** Registered for the accelerometer in onCreate, unregistered in onDestroy. */
    private val orientationListener = OrientationSensorListener(this)

    /* ==================== activity lifecycle ==================== */

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The == true comparison makes a null skipIntroScreen behave like false.
        if (WhiteLabel.skipIntroScreen == true) {
            prefetchResources()
        }

        val bidiDirection = getWhiteLabelString(R.string.bidi_direction)
        setLocale(JalteZoInternal.referenceId)
        // Only the exact string "rtl" switches the decor view to right-to-left. Any other value
        // keeps the default direction.
        if (bidiDirection == "rtl") {
            window.decorView.layoutDirection = View.LAYOUT_DIRECTION_RTL
        }

        binding = DataBindingUtil.setContentView(
            this, R.layout.activity_journey_jaltezo_sdk
        )

        binding.viewModel = viewModel
        // Data binding needs a lifecycle owner to observe the LiveData used in the layout. Without
        // it, bound views would not refresh when values change.
        binding.lifecycleOwner = this

        setContentView(binding.root)

        // Uses the colour value at this moment only. Later changes to superviewColor are not
        // applied by this line.
        applyStatusBarColor(viewModel.superviewColor.value)

        // watch for step loading
        viewModel.journeyEvents.stepLoading.observe(this) { isLoading ->
            if (isLoading) {
                // Only true emissions act: every time a step begins loading, the scanner is shut
                // down. False emissions are ignored.
                viewModel.journeyEvents.shutdownScanner()
            }
        }

        // accelerometer
        val sensorManager =
            getSystemService(SENSOR_SERVICE) as SensorManager
        val accelerometer =
            sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

        sensorManager.registerListener(
            orientationListener,
            accelerometer,
            SensorManager.SENSOR_DELAY_NORMAL
        )

        // journey ready
        viewModel.journeyReady.observe(this) {
            // Builds the system_information metric once the journey is ready. The observer removes
            // itself after the first delivery, so this runs once per activity instance.
            val metrics = arrayListOf<Dimension>()
            val point = Point()
            // API 30 and above use the activity's display; older versions use the WindowManager
            // default display. A null display leaves the point at 0,0, which is reported as "0x0".
            // A 1080 by 2400 screen gives "1080x2400".
            val display: Display? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                this@JalteZoSDKJourneyActivity.display
            } else {
                (getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay
            }
            display?.getRealSize(point)
            metrics.add(Dimension("screen_resolution", "${point.x}x${point.y}"))
            // Boolean device checks are sent as the strings "1" and "0".
            metrics.add(Dimension("is_device_rooted", if (JalteZoSDKDeviceUtils.isDeviceRooted(this@JalteZoSDKJourneyActivity)) "1" else "0"))
            metrics.add(Dimension("is_emulator", if (JalteZoSDKDeviceUtils.isEmulator()) "1" else "0"))

            // Reading journeyInfo throws UninitializedPropertyAccessException while it is not yet
            // set. In that case the metric is still sent, just without journey_id.
            try {
                metrics.add(
                    Dimension(
                        "journey_id",
                        JalteZoInternal.journeyInfo.journeyId
                    )
                )
            } catch (e: UninitializedPropertyAccessException) {
                e.printStackTrace()
            }

            JalteZoSDKMetricLogger.logMetric(
                MetricLoggingRequest(
                    name = "system_information",
                    value = "1",
                    timestamp = JalteZoSDKUtils.getUTCTimestamp(),
                    dimensions = metrics
                )
            )
            // A process-wide flag. The dynamic-journey branch below sets journeyReady only while
            // this flag is false, so later activities for dynamic steps skip this metric.
            JalteZoInternal.sdkReady = true
            // Removes every journeyReady observer owned by this activity, which makes the block
            // one-shot.
            viewModel.journeyReady.removeObservers(this)
        }

        // nav events
        viewModel.navEvents.observe(this) { event ->
            when (event) {
                is StepNavEvent -> {
                    // Clears the previous step's processing, loading and submitting state before
                    // the next screen appears, so it does not carry over.
                    viewModel.journeyEvents.apply {
                        processingStep = null
                        stepLoading.value = false
                        isSubmitting.value = false
                    }
                    viewModel.uploadStarted.value = false

                    // Every branch of the when below assigns fragment. animate is set only for the
                    // Confirm states, which makes the add transaction use the fade animations.
                    val fragment: Fragment
                    var replaceFragment = false
                    var animate = false
                    // Only the first arg selects the screen. For example, Document with args
                    // [Confirm] gives DocumentConfirmFragment with a fade, and Selfie with
                    // [Gallery] gives SelfieFilePickerFragment.
                    when (event.stepType) {
                        Step.StepType.Document ->
                            if (event.args.isNotEmpty()) {
                                when (event.args.first()) {
                                    Step.StepState.Prompt ->
                                        fragment = StepFragment()

                                    Step.StepState.Camera ->
                                        fragment =
                                            if (!viewModel.isNfcStep(viewModel.currentStep)) {
                                                DocumentFragment()
                                            } else {
                                                createNfcFragment(this@JalteZoSDKJourneyActivity)
                                            }

                                    Step.StepState.Confirm -> {
                                        fragment = DocumentConfirmFragment()
                                        animate = true
                                    }

                                    Step.StepState.Gallery -> {
                                        fragment = FilePickerFragment()
                                    }

                                    Step.StepState.DocumentCategory ->
                                        fragment = DocumentCategoryFragment()

                                    Step.StepState.ErrorFeedback ->
                                        fragment = ErrorFeedbackFragment()

                                    else ->
                                        fragment = DocumentFragment()
                                }
                            } else
                                fragment =
                                if (!viewModel.isNfcStep(viewModel.currentStep)) {
                                    DocumentFragment()
                                } else {
                                    createNfcFragment(this@JalteZoSDKJourneyActivity)
                                }

                        Step.StepType.Selfie ->
                            if (event.args.isEmpty()) {
                                fragment = SelfieCaptureFragment()
                            } else
                                when (event.args.first()) {
                                    Step.StepState.Prompt ->
                                        fragment = StepFragment()

                                    Step.StepState.Camera ->
                                        fragment = SelfieCaptureFragment()

                                    Step.StepState.Confirm -> {
                                        fragment = SelfieConfirmFragment()
                                        animate = true
                                    }

                                    Step.StepState.Gallery -> {
                                        // on the back stack over the camera, as for documents: a cancelled or
                                        // refused pick pops back to it
                                        fragment = SelfieFilePickerFragment()
                                    }

                                    Step.StepState.ErrorFeedback ->
                                        fragment = ErrorFeedbackFragment()

                                    else ->
                                        fragment = SelfieCaptureFragment()
                                }

                        Step.StepType.Finish -> {
                            // Finish with a first arg of Finish reports the abort and closes the
                            // activity. If journeyInfo was never set, the abort report is skipped
                            // but finish() still runs.
                            if (event.args.isNotEmpty() &&
                                event.args.first() == Step.StepState.Finish
                            ) {
                                try {
                                    onJourneyAborted(JalteZoInternal.journeyInfo)
                                } catch (e: UninitializedPropertyAccessException) {
                                    // no journey info to report
                                }
                                finish()
                                // The empty Fragment only satisfies the assignment. It is not yet
                                // added, so it still goes through the plain add branch below,
                                // because finish() does not destroy the activity at once.
                                fragment = Fragment()
                            } else {
                                fragment = StepsMenuFragment()
                                // retainHistory makes the navigation below clear the whole back
                                // stack and then add the menu as its only entry. For example,
                                // [Prompt, Camera, Confirm] becomes [StepsMenu], so a later back
                                // press sees a count of 1.
                                event.retainHistory = true
                            }
                        }

                        else -> {
                            fragment = StepsMenuFragment()
                            event.retainHistory = true
                        }
                    }

                    // navigate to fragment; a fragment already shown (the NFC dialogs keep the current
                    // screen) needs no transaction
                    if (!fragment.isAdded) fragmentNavigator.fragmentManager.apply {
                        // A replacing screen leaves no back stack entry, so back presses never pop it
                        // (no route asks for one now: the gallery screens go on the back stack).
                        if (replaceFragment) {
                            // Inside apply, isDestroyed refers to the FragmentManager, not the
                            // activity. Each branch skips its transaction once the manager is
                            // destroyed, because committing on a destroyed manager throws.
                            if (!isDestroyed) {
                                beginTransaction()
                                    .replace(
                                        R.id.journey_nav_host,
                                        fragment,
                                        null
                                    )
                                    .commitAllowingStateLoss()
                            }
                        } else if (event.retainHistory) {
                            if (!isDestroyed) {
                                // The inclusive pop with a null name removes every back stack
                                // entry. The pop is queued and runs before the add that is
                                // committed after it.
                                popBackStack(
                                    null,
                                    FragmentManager.POP_BACK_STACK_INCLUSIVE
                                )
                                beginTransaction()
                                    .add(
                                        R.id.journey_nav_host,
                                        fragment,
                                        null
                                    ).addToBackStack(null)
                                    .commitAllowingStateLoss()
                            }
                        } else {
                            if (!isDestroyed) {
                                // The default route adds the new screen on top of the current one
                                // and records a back stack entry. A back press or PopUpEvent
                                // therefore returns to the previous screen.
                                // commitAllowingStateLoss lets this run even after the activity
                                // state has been saved.
                                val transaction = beginTransaction()
                                if (animate) {
                                    transaction.setCustomAnimations(
                                        R.anim.fade_in,
                                        R.anim.fade_out
                                    )
                                }
                                transaction.add(
                                    R.id.journey_nav_host,
                                    fragment,
                                    null
                                ).addToBackStack(null)
                                    .commitAllowingStateLoss()
                            }
                        }

                    }
                }
                is PopUpEvent -> {
                    fragmentNavigator.findNavHostFragment()
                    // The fragment currently in the container. The pop happens only when one
                    // exists, so an empty container is left alone.
                    val navHostFragment =
                        fragmentNavigator.fragmentManager
                            .findFragmentById(R.id.journey_nav_host)

                    // pop back stack
                    with(fragmentNavigator.fragmentManager) {
                        if (!isDestroyed && navHostFragment != null)
                            // Pops only the top entry. For example, [Camera, Confirm] becomes
                            // [Camera].
                            popBackStack()
                    }
                }
                is FinishNavEvent -> {
                    finish()
                }
            }
        }

        // remote error
        viewModel.remoteError.observe(this) { error ->
            if (error != null) {
                // With showAlert, the error stays in remoteError and the dialog's
                // RemoteErrorHandler deals with it. Otherwise it is handled at once and cleared,
                // so the last value is not delivered again to a new observer.
                if (error.showAlert) {
                    // A null or empty exception message falls back to the generic submit-error
                    // string.
                    val message =
                        error.exception.message.let {
                            if (it?.isNotEmpty() == true)
                                it
                            else
                                getWhiteLabelString(R.string.backend_error_submitting_step_msg)
                        }

                    showInfoDialog(
                        getWhiteLabelString(R.string.error),
                        message,
                        action = RemoteErrorHandler(this, error)
                    )
                } else {
                    handleRemoteError(this, error)
                    viewModel.remoteError.value = null
                }
            }
        }

        // If journey is dynamic, handle the steps as individual.
        if (viewModel.isDynamicJourney()) {

            // Clean up the temporary files.
            deleteTempDir()

            // A missing or non-numeric extra gives null. The lookup below then finds no step, and
            // the journey reports an error and closes.
            val stepId = intent.getStringExtra("stepId")?.toIntOrNull();
            val stepToBeProcessed: Step.ProcessingStep? =
                JalteZoInternal.processingSteps?.firstOrNull { it.stepId == stepId }

            // Unknown step id: report an error and close the journey.
            if (stepToBeProcessed == null) {
                JalteZoInternal.journeyCallbacks?.onError(
                    JalteZoError(
                        "empty_parameters",
                        "Step id is invalid"
                    )
                )
                // The nav-event observer turns this event into finish().
                viewModel.navEvents.value = FinishNavEvent()
            } else {
                viewModel.processStep(stepToBeProcessed)
            }

            if (!JalteZoInternal.sdkReady) {
                // A dynamic-step activity has no other source for journeyReady, so it is set here
                // to trigger the system-information metric the first time.
                viewModel.journeyReady.value = true
            }
        }

        // Running low on memory, or lacking Play Services, marks the upload as complete from the
        // start, just as onLowMemory does.
        if (JalteZoSDKDeviceUtils.isLowOnMemory() || !PlayServicesChecker.instance.isPlayServicesAvailable(this)) {
            viewModel.uploadComplete.value = true
        }

    }

    /**
     * journeyActive is cleared only when a summary poller exists. JalteZoInternal.reset() runs in
     * both cases.
     */
    override fun onJourneyAborted(info: JourneyInfo) {
        // if we have an active summary poller then we close the polling
        if (viewModel.summaryPoller != null) {
            TraceLog("JalteZoSDKPoller", "Polling closed")
            JalteZoInternal.journeyActive = false
        }
        JalteZoInternal.reset()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        viewModel.uploadComplete.value = true
    }

    override fun onPause() {
        super.onPause()
        // leaving the app counts as a cancellation unless a file picker is showing
        if (!cancelRequested && viewModel.cancelRequested.value != true && !isShowingFilePicker()) {
            viewModel.cancelRequested.value = true
            viewModel.cancelType.value = "app_minimization"
        }
    }

    override fun onResume() {
        super.onResume()
        // Restarts the screen timing after any cancellation. The flag stays set while a file
        // picker is on top, because onPause did not treat that pause as a cancellation.
        if (viewModel.cancelRequested.value == true) {
            viewModel.markScreenStart()
            if (!isShowingFilePicker()) {
                viewModel.cancelRequested.value = false
            }
        }
    }

    override fun onBackPressed() {
        val currentFragment = fragmentNavigator.findNavHostFragment()

        // the number of fragments on the back stack
        if (fragmentNavigator.fragmentManager.backStackEntryCount > 1) {
            viewModel.cancelRequested.value = true
            viewModel.cancelType.value =
                if (viewModel.processingDone.value == true) {
                    viewModel.processingDone.value = false
                    "user_retry"
                } else {
                    "user_go_back"
                }
            viewModel.navEvents.value = PopUpEvent()

            // Leaving a confirm screen returns to capture, so the prompt and capture-ready flags
            // are set again for that screen.
            if ((currentFragment is DocumentConfirmFragment)
                || (currentFragment is SelfieConfirmFragment)
            ) {
                viewModel.pendingPrompt.value = true
                viewModel.captureReady.value = true
            }

            return
        } else if (viewModel.isDynamicJourney()) {
            viewModel.currentStep?.let { currentStep ->
                deleteTempDir()
                val previousStep =
                    if (currentStep.isDocumentSideBack())
                        viewModel.getPreviousStep(currentStep.stepId)
                    else
                        null

                // if the previous step exists then we need to send that step ID
                val stepId = if (previousStep != null)
                    previousStep.stepId
                else
                    currentStep.stepId

                JalteZoInternal.stepCallbacks?.onStepCancelled(
                    StepCancelledInfo(
                        stepId.toString()
                    )
                )
            }

            viewModel.navEvents.value = FinishNavEvent()
            return

        } else {
            // If steps menu fragment is the top fragment, the user can go back and close the journey
            if (fragmentNavigator.findNavHostFragment() is StepsMenuFragment) {
                super.onBackPressed()
                return;
            } else {
                // cancellation detected
                viewModel.cancelRequested.value = true
                viewModel.cancelType.value = "user_step_cancel"
                viewModel.finishStep?.let { viewModel.processStep(it) }
            }
        }
    }

    override fun onDestroy() {
        // Clears the binding's view model reference, unregisters the orientation listener, and
        // removes this activity's observers from the four LiveData observed in onCreate.
        super.onDestroy()
        binding.viewModel = null
        TraceLog("Memory", "Journey Activity onDestroy()")

        (getSystemService(SENSOR_SERVICE) as SensorManager).unregisterListener(orientationListener)
        viewModel.journeyEvents.stepLoading.removeObservers(this)
        viewModel.journeyReady.removeObservers(this)
        viewModel.navEvents.removeObservers(this)
        viewModel.remoteError.removeObservers(this)
    }

    /* ==================== helpers ==================== */

    fun isShowingFilePicker(): Boolean {
        // True for either picker. onPause and onResume use it so that picking a file is not
        // treated as leaving the app.
        val currentFragment = fragmentNavigator.findNavHostFragment()
        return currentFragment is FilePickerFragment
                || currentFragment is SelfieFilePickerFragment
    }

    companion object {
        const val defaultIndex = 0

        @JvmStatic
        fun handleRemoteError(activity: JalteZoSDKJourneyActivity, remoteError: RemoteError) {
            when (remoteError.nextAction) {
                NextCorrectiveAction.RESTART_JOURNEY -> {
                    JalteZoInternal.openIntroScreen(activity)
                }

                NextCorrectiveAction.EXIT -> {
                    activity.viewModel.navEvents.postValue(
                        FinishNavEvent()
                    )
                }

                else -> {}
            }
        }

        /**
         * Starts the NFC timer, then chooses the screen from the device's NFC status. Available:
         * logs the dialog time at once and returns the scan fragment. Unavailable or disabled:
         * shows an error dialog with a matching handler, then returns an empty Fragment for
         * dynamic journeys, or the fragment already on screen otherwise. That shown fragment is
         * already added, so the nav observer performs no transaction. If the container is empty, a
         * new empty Fragment is returned and gets added.
         */
        fun createNfcFragment(activity: JalteZoSDKJourneyActivity): Fragment {
            activity.nfcDialogStartTime = System.currentTimeMillis()
            return when (JalteZoSDKDeviceUtils.checkNFCStatus(activity)) {
                NFC_STATUS.AVAILABLE -> {
                    // Log the NFC dialog time.
                    activity.logNfcDialogTime(NFC_STATUS.AVAILABLE)
                    JalteZoSDKScanDocumentFromNFCFragment()
                }

                NFC_STATUS.NOT_AVAILABLE -> {
                    activity.showInfoDialog(
                        activity.getWhiteLabelString(R.string.error),
                        activity.getWhiteLabelString(R.string.nfc_document_error_no_nfc_available),
                        action = NfcUnavailableHandler(activity)
                    )

                    if (activity.viewModel.isDynamicJourney())
                        Fragment()
                    else
                        return activity.fragmentNavigator.findNavHostFragment() ?: Fragment()
                }

                NFC_STATUS.DISABLED -> {
                    activity.showInfoDialog(
                        activity.getWhiteLabelString(R.string.error),
                        activity.getWhiteLabelString(R.string.nfc_document_error_nfc_turned_off),
                        action = NfcDisabledHandler(activity)
                    )

                    if (activity.viewModel.isDynamicJourney())
                        Fragment()
                    else
                        return activity.fragmentNavigator.findNavHostFragment() ?: Fragment()
                }

                else -> Fragment()
            }
        }
    }

    fun logNfcDialogTime(status: NFC_STATUS) {
        // Starts from the view model's common dimensions and adds nfc_status. AVAILABLE maps to
        // "enabled", NOT_AVAILABLE to "not_available" and DISABLED to "disabled".
        val metricDimensions: ArrayList<Dimension> = viewModel.buildMetricDimensions(false)
        metricDimensions.add(
            Dimension(
                "nfc_status",
                when (status) {
                    NFC_STATUS.AVAILABLE -> "enabled"
                    NFC_STATUS.NOT_AVAILABLE -> "not_available"
                    NFC_STATUS.DISABLED -> "disabled"
                }
            )
        )
        // Elapsed time is measured from nfcDialogStartTime, which createNfcFragment sets.
        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent(
            "nfc_dialog_spent_time",
            metricDimensions,
            this.nfcDialogStartTime
        )
    }

    fun deleteTempDir() {
        // Deletion runs on the IO dispatcher in a new scope that is not tied to this activity.
        // Callers such as onCreate and onBackPressed continue without waiting for it to finish,
        // and finishing the activity does not cancel it.
        CoroutineScope(Dispatchers.IO).launch {
            JalteZoSDKFileStorageHelper.deleteDirectoryFromInternalStorage(
                this@JalteZoSDKJourneyActivity,
                "jaltezo_temp"
            )
        }
    }

}
