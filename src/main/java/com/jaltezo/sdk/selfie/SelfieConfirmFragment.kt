/*
 * Shows a just-taken or gallery-chosen selfie for the user to confirm, saves it in the background,
 * and reacts to retry, error, compression and video-upload events. onViewCreated binds the
 * confirmation view model, then observeEvents registers observers and click handlers, and
 * setupStepViews sets up the progress bar and the preview. Each preview bitmap starts background
 * saves and a Glide load into the image view. The activity-scoped journeyViewModel is shared with
 * the other journey screens, and currentStepId, set in setupStepViews, is reused by the upload
 * acknowledgement and the onStop metrics.
 */
package com.jaltezo.sdk.selfie

import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jaltezo.common.JalteZoSDKFileStorageHelper
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.extensions.showConfirmationDialog
import com.jaltezo.common.extensions.showInfoDialog
import com.jaltezo.common.log.TraceLog
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.common.transcoder.compressor.JalteZoVideoCompressionStatus
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.R
import com.jaltezo.sdk.config.BindingFragment
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.data.models.UploadVideoStatus
import com.jaltezo.sdk.databinding.FragmentSelfieConfirmJaltezoSdkBinding
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.journey2.acknowledgeVideoUploaded
import com.jaltezo.sdk.journey2.JourneyViewModel
import com.jaltezo.sdk.documentcategory.VideoPlayerFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SelfieConfirmFragment : BindingFragment<FragmentSelfieConfirmJaltezoSdkBinding>(
    FragmentSelfieConfirmJaltezoSdkBinding::inflate
) {

    /**
     * Scoped to the activity, so this fragment sees the same journey state as the other screens in
     * the journey.
     */
    val journeyViewModel: JourneyViewModel by activityViewModels()

    /**
     * Scoped to this fragment, but built by a factory that is handed the shared journey view
     * model.
     */
    val confirmViewModel: SelfieViewModel by viewModels {
        SelfieViewModel.ConfirmationViewModelFactory(requireActivity().application, journeyViewModel)
    }

    /**
     * Created lazily and reused, so each press of play shows the same player instance.
     */
    private val dialog by lazy { VideoPlayerFragment() }
    /**
     * Stays -1 until setupStepViews runs, which then sets it to the journey's step id or 0 when
     * that id is null.
     */
    private var currentStepId = -1

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.viewModel = confirmViewModel

        initTouchCounter(view)
        observeEvents()
        setupStepViews()
    }

    private fun setupStepViews() {
        binding.stepTitle.text = journeyViewModel.currentStep?.clientStepTitle.orEmpty()

        // The bar shows only when the flag is on, there is more than one processing step and the
        // current step has no next step. A null step list counts as 0, so with 0 or 1 steps the
        // bar is hidden.
        if (journeyViewModel.showStepProgressBar && (JalteZoInternal.processingSteps?.size
                ?: 0) > 1 && journeyViewModel.currentStep?.nextStepId == null
        ) {

            // Null summaries are skipped. A missing total step count makes max 0, and missing
            // colours fall back to 0.
            JalteZoInternal.journeySummary.observe(viewLifecycleOwner) {
                it ?: return@observe
                with(binding.progressView.stepProgressBar) {
                    max = it.journeyDefinition?.totalSteps ?: 0
                    setIndicatorColor(journeyViewModel.progressBarFillColor.value ?: 0)
                    trackColor = journeyViewModel.progressBarTrackColor.value ?: 0
                    progress = it.stepsConcludedCount
                }
            }
        } else {
            binding.progressView.root.visibility = View.GONE
        }

        currentStepId = journeyViewModel.stepId.value ?: 0

        journeyViewModel.previewBitmap.observe(viewLifecycleOwner) { bitmap ->
            bitmap ?: return@observe
            // For gallery picks the image view's layout height is set to 0 before the image is
            // loaded.
            if (journeyViewModel.stepState.value == Step.StepState.Gallery) {
                binding.documentScannedImage.updateLayoutParams { height = 0 }
            }
            val selfieStep = journeyViewModel.currentStep
            if (selfieStep != null) {
                // Dynamic journeys also write two files into the "jaltezo_temp" folder. The two
                // launches run independently with no order between them.
                if (journeyViewModel.isDynamicJourney()) {
                    // Journey "j1" and step 2 give "j1_2"; the raw capture is kept apart as "j1_2_raw".
                    val fileName = "${JalteZoInternal.journeyInfo.journeyId}_${selfieStep.stepId}"
                    GlobalScope.launch(Dispatchers.IO) {
                        // Read when the save runs: whatever the view model holds at that moment.
                        journeyViewModel.capturedBitmap?.let {
                            JalteZoSDKFileStorageHelper.saveImageToInternalStorage(requireContext(), "${fileName}_raw", it, "jaltezo_temp")
                        }
                    }

                    GlobalScope.launch(Dispatchers.IO) {
                        JalteZoSDKFileStorageHelper.saveImageToInternalStorage(requireContext(), fileName, bitmap, "jaltezo_temp")
                    }
                }

                // Runs for every step with a current step, dynamic or not. GlobalScope is not tied
                // to the fragment's lifecycle, so the save keeps going after the view is gone.
                GlobalScope.launch(Dispatchers.IO) {
                    SelfieImageSaver(
                        this@SelfieConfirmFragment,
                        selfieStep,
                        bitmap
                    ).saveBitmap()
                }
            }

            // Both a Uri and a Bitmap are Parcelable, so either branch can feed the same load
            // call.
            val requestManager = Glide.with(this)
            // Gallery picks show the original file; camera captures are mirrored
            val image: Parcelable? =
                if (journeyViewModel.stepState.value == Step.StepState.Gallery) {
                    journeyViewModel.fileUri.value
                } else {
                    // A scale of -1 flips the image view horizontally.
                    binding.documentScannedImage.scaleX = -1f
                    bitmap
                }
            // With disk and memory caching both off, every new bitmap is loaded fresh. White is
            // shown until the image arrives.
            requestManager
                .load(image)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .placeholder(R.color.white)
                .into(binding.documentScannedImage)
        }
    }

    private fun observeEvents() {
        confirmViewModel.retryEvents.observe(viewLifecycleOwner) {
            // The message comes from the localized resource through white-labelling when present.
            // Otherwise it is the plain message if it is not blank, and otherwise an empty string.
            val retryMessage = it.localizedMessage?.let { message ->
                requireContext().getWhiteLabelString(message
                )
            } ?: it.message?.takeIf(String::isNotBlank).orEmpty()
            // A forced retry offers only a retry button. Otherwise the user chooses between retry
            // and submit, with the two action slots filled by null and an OpenCameraAction.
            if (it.isForced) {
                requireContext().showInfoDialog(
                    requireContext().getWhiteLabelString(R.string.error),
                    retryMessage,
                    requireContext().getWhiteLabelString(R.string.retry)
                )
            } else {
                requireContext().showConfirmationDialog(
                    requireContext().getWhiteLabelString(R.string.confirmation),
                    retryMessage,
                    requireContext().getWhiteLabelString(R.string.retry),
                    requireContext().getWhiteLabelString(R.string.submit),
                    null,
                    OpenCameraAction(this@SelfieConfirmFragment)
                )
            }
        }

        confirmViewModel.errorMessages.observe(viewLifecycleOwner) {
            requireContext().showInfoDialog(
                requireContext().getWhiteLabelString(R.string.error),
                it
            )
        }

        // A true signal cancels and drops the current step's upload job and compression status,
        // then resets the flag. The false value that follows passes through this observer without
        // effect. The maps are changed in place, so observers of those LiveData are not notified.
        journeyViewModel.captureReady.observe(viewLifecycleOwner) {
            if (it) {
                val stepId = journeyViewModel.currentStep?.stepId
                val job = journeyViewModel.uploadJobs.value?.get(stepId)
                job?.cancel()
                journeyViewModel.uploadJobs.value?.remove(stepId)
                journeyViewModel.compressionStatuses.value?.remove(stepId)
                journeyViewModel.captureReady.value = false
            }
        }

        journeyViewModel.compressionStatuses.observe(viewLifecycleOwner) {
            if (!it.isNullOrEmpty() && it.containsKey(journeyViewModel.currentStep?.stepId)) {
                // Only a completed compression for the current step reveals the play button; the
                // other states leave it as it is.
                when (it[journeyViewModel.currentStep?.stepId]) {
                    is JalteZoVideoCompressionStatus.Started -> {}
                    is JalteZoVideoCompressionStatus.Completed -> {
                        binding.play.isVisible = true
                    }

                    is JalteZoVideoCompressionStatus.Failed -> {}

                    else -> {}
                }
            }
        }

        journeyViewModel.uploadVideoStatus.observe(viewLifecycleOwner) {
            val uploadingText =
                requireContext().getWhiteLabelString(R.string.video_uploading_progress_text)
            TraceLog("Selfie_Upload", "Status Observer " + it.javaClass.name)
            when (it) {

                is UploadVideoStatus.Started -> {
                    confirmViewModel.strings.progressText.value = "$uploadingText 0%"
                    // Next, try again and back are disabled once an upload starts.
                    binding.next.isEnabled = false
                    binding.tryAgain.isEnabled = false
                    binding.back.isEnabled = false
                }

                is UploadVideoStatus.InProgress -> {
                    confirmViewModel.strings.progressText.value = "$uploadingText ${it.progress}%"
                }

                is UploadVideoStatus.Finished -> {
                    confirmViewModel.strings.progressText.value = "$uploadingText 100%"
                    // The acknowledgement uses the step id read in setupStepViews; the local
                    // recording is deleted right after it is launched.
                    GlobalScope.launch {
                        journeyViewModel.acknowledgeVideoUploaded(currentStepId)
                    }
                    deleteRecording()
                }

                is UploadVideoStatus.Failed -> requireContext().showConfirmationDialog(
                    requireContext().getWhiteLabelString(R.string.upload_failed_alert_title),
                    requireContext().getWhiteLabelString(R.string.upload_failed_alert_message),
                    requireContext().getWhiteLabelString(R.string.retry),
                    requireContext().getWhiteLabelString(R.string.cancel),
                    RestartJourneyAction(this),
                    FinishStepAction(this),
                )
            }
        }

        binding.back.setOnClickListener {
            // Back and try-again differ only in the processingDone flag; both act only inside
            // JalteZoSDKJourneyActivity.
            journeyViewModel.processingDone.value = false
            if (requireActivity() is JalteZoSDKJourneyActivity) {
                deleteRecording()
                requireActivity().onBackPressed()
            }
        }

        binding.tryAgain.setOnClickListener {
            journeyViewModel.processingDone.value = true
            if (requireActivity() is JalteZoSDKJourneyActivity) {
                deleteRecording()
                requireActivity().onBackPressed()
            }
        }

        binding.play.setOnClickListener {
            dialog.show(childFragmentManager, VideoPlayerFragment::class.java.simpleName)
        }
    }

    /**
     * The name is journey id and step id joined by an underscore, the same base used for the
     * dynamic-journey image. A null step gives a "null" suffix. Any exception is printed and
     * swallowed, so the navigation that follows still runs.
     */
    fun deleteRecording() {
        try {
            JalteZoSDKFileStorageHelper.deleteRecordingFile(
                requireContext(),
                "${JalteZoInternal.journeyInfo.journeyId}_${journeyViewModel.currentStep?.stepId}"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Reading the lazy dialog here creates it if play was never pressed. Any exception from
     * dismiss is printed and swallowed, so teardown continues.
     */
    override fun onDestroyView() {
        try {
            dialog.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Observers of these four sources are removed by hand; the rest go when the view lifecycle
        // ends.
        JalteZoInternal.journeySummary.removeObservers(viewLifecycleOwner)
        journeyViewModel.previewBitmap.removeObservers(viewLifecycleOwner)
        confirmViewModel.retryEvents.removeObservers(viewLifecycleOwner)
        confirmViewModel.errorMessages.removeObservers(viewLifecycleOwner)
        // Clearing the shared bitmap means a later view's observer gets null and returns early
        // instead of showing the old preview.
        journeyViewModel.previewBitmap.value = null
        binding.documentScannedImage.setImageDrawable(null)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Marks the start time that onStop reports as time spent on the screen.
        journeyViewModel.markScreenStart()
    }

    override fun onStop() {
        // The metric carries the four flags shown, this step's id and the touch count as text.
        val dimension = journeyViewModel.buildMetricDimensions(true, false, false, false, currentStepId)
        dimension.add(Dimension("touches_count", getTouchCount().toString()))
        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent(
            "confirmation_screen_spent_time",
            dimension
        )

        // A pending prompt counts a retry against this step and restarts the timer; the flag is
        // cleared so it is counted once.
        if (journeyViewModel.pendingPrompt.value == true) {
            journeyViewModel.incrementRetryCount(currentStepId)
            journeyViewModel.markScreenStart()
            journeyViewModel.pendingPrompt.value = false
        }
        super.onStop()
    }

}
