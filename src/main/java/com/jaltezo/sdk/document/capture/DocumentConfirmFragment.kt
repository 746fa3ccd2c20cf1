/*
 * Shows the captured or picked document so the user can confirm it or retake it, and reports the
 * choice to the journey's shared view model before leaving the screen. onViewCreated sets up the
 * dialog observers and buttons, then binds the step title, progress bar and preview image. Each
 * usable preview bitmap is also saved through the current step in background coroutines. onStart
 * and onStop time the screen for a metric tagged with stepIndex, and onDestroyView removes the
 * observers and clears the shared bitmap.
 */
package com.jaltezo.sdk.document.capture

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.extensions.showConfirmationDialog
import com.jaltezo.common.extensions.showInfoDialog
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.R
import com.jaltezo.sdk.config.BindingFragment
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.databinding.FragmentDocumentConfirmJaltezoSdkBinding
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.journey2.JourneyViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DocumentConfirmFragment : BindingFragment<FragmentDocumentConfirmJaltezoSdkBinding>(FragmentDocumentConfirmJaltezoSdkBinding::inflate) {

    /**
     * Scoped to the activity, so other journey screens see the same flags and bitmap; the
     * fragment-scoped viewModel below gets this instance through its factory.
     */
    val sharedViewModel by activityViewModels<JourneyViewModel>()
    val viewModel by viewModels<DocumentViewModel> {
        DocumentViewModel.DocumentViewModelFactory(requireActivity().application, sharedViewModel)
    }
    /**
     * Stays -1 until bindStep runs in onViewCreated, which comes before onStart and onStop, so the
     * metrics in onStop get the real index.
     */
    private var stepIndex: Int = -1

    /**
     * A false processingDone marks a retake; the screen is popped only under
     * JalteZoSDKJourneyActivity, and in any other host only the flag changes.
     */
    private fun onBackClicked(view: View?) {
        sharedViewModel.processingDone.value = false
        if (requireActivity() is JalteZoSDKJourneyActivity) {
            requireActivity().onBackPressed()
        }
    }

    /**
     * Same as onBackClicked, but sets true so the journey treats the capture as accepted.
     */
    private fun onNextClicked(view: View?) {
        sharedViewModel.processingDone.value = true
        if (requireActivity() is JalteZoSDKJourneyActivity) {
            requireActivity().onBackPressed()
        }
    }

    private fun bindStep() {
        // A null stepId falls back to 0.
        stepIndex = sharedViewModel.stepId.value ?: 0

        val step = sharedViewModel.currentStep

        binding.stepTitle.text = step?.clientStepTitle.orEmpty()

        if (sharedViewModel.showStepProgressBar) {
            // The bar shows only on the last step of a multi-step journey: with 3 processing steps
            // and no nextStepId it follows the summary, but with 1 step it is hidden. Null colours
            // fall back to 0.
            if ((JalteZoInternal.processingSteps?.size ?: 0) > 1 && step?.nextStepId == null) {
                JalteZoInternal.journeySummary.observe(viewLifecycleOwner) {
                    if (it != null) {
                        val progressView = binding.progressView
                        progressView.stepProgressBar.max = it.journeyDefinition?.totalSteps ?: 0
                        progressView.stepProgressBar.setIndicatorColor(sharedViewModel.progressBarFillColor.value ?: 0)
                        progressView.stepProgressBar.trackColor = sharedViewModel.progressBarTrackColor.value ?: 0
                        progressView.stepProgressBar.progress = it.stepsConcludedCount
                    }
                }
            } else {
                binding.progressView.root.visibility = View.GONE
            }
        } else {
            binding.progressView.root.visibility = View.GONE
        }

        // Ends the image at the back-icon guideline when the step's aspect ratio overlaps or
        // skipping is allowed.
        if (step?.isAspectRatioOverlapping() == true || sharedViewModel.skipAllowed.value == true) {
            binding.documentScannedImage.updateLayoutParams<ConstraintLayout.LayoutParams> {
                bottomToTop = R.id.guideline_document_back_icon
            }
        }

        // Null or recycled bitmaps are ignored, so the null set in onDestroyView does nothing
        // here. Glide skips both caches, so a retake at the same uri is not served stale.
        sharedViewModel.previewBitmap.observe(viewLifecycleOwner) { bitmap ->
            if (bitmap != null && !bitmap.isRecycled) {
                sharedViewModel.currentStep?.let {
                    val fileUri = sharedViewModel.fileUri.value
                    // The MIME type comes from the content resolver, and only gallery picks that
                    // have a uri can count as PDFs.
                    val isPdf = sharedViewModel.stepState.value == Step.StepState.Gallery &&
                            fileUri != null &&
                            requireActivity().contentResolver.getType(fileUri) == "application/pdf"
                    // Raw and confirmed images are saved only in dynamic journeys for non-PDFs,
                    // while the document image is always saved. The three GlobalScope jobs run on
                    // IO with no order between them and are not cancelled with the view.
                    if (sharedViewModel.isDynamicJourney() && !isPdf) {
                        GlobalScope.launch(Dispatchers.IO) {
                            it.saveRawImage(this@DocumentConfirmFragment)
                        }
                        GlobalScope.launch(Dispatchers.IO) {
                            it.saveConfirmedImage(this@DocumentConfirmFragment, bitmap)
                        }
                    }
                    GlobalScope.launch(Dispatchers.IO) {
                        it.saveDocumentImage(this@DocumentConfirmFragment, bitmap)
                    }
                }
                // Gallery picks load from their uri, except PDFs which keep showing the rendered bitmap
                Glide.with(this).load(if (sharedViewModel.stepState.value == Step.StepState.Gallery) sharedViewModel.fileUri.value?.let {
                    val isPdf = requireActivity().contentResolver.getType(it) == "application/pdf"
                    if (!isPdf) {
                        // A height of 0 makes the view match its constraints, and assigning the
                        // params again requests a new layout.
                        binding.documentScannedImage.layoutParams.height = 0
                        binding.documentScannedImage.layoutParams = binding.documentScannedImage.layoutParams
                        it
                    } else {
                        bitmap
                    }
                } else bitmap).dontAnimate().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(binding.documentScannedImage)
            }
        }
    }

    private fun bindEvents() {
        viewModel.retryEvents.observe(viewLifecycleOwner) {
            // A localized message key is resolved through the white-label strings; otherwise the
            // raw message is used, and a blank one becomes "".
            val message = it.localizedMessage?.let { requireContext().getWhiteLabelString(it) }
                ?: if (it.message.isNullOrBlank()) "" else it.message.orEmpty()
            // Forced retries only offer Retry, while others also let the user submit anyway.
            if (it.isForced) {
                requireContext().showInfoDialog(
                    requireContext().getWhiteLabelString(R.string.error),
                    message,
                    requireContext().getWhiteLabelString(R.string.retry)
                )
            } else {
                requireContext().showConfirmationDialog(
                    requireContext().getWhiteLabelString(R.string.confirmation),
                    message,
                    requireContext().getWhiteLabelString(R.string.retry),
                    requireContext().getWhiteLabelString(R.string.submit),
                    null,
                    // Submit sends the view model's preview bitmap, as the camera screen does.
                    ClearPreviewBitmapAction(this)
                )
            }
        }
        viewModel.toastMessages.observe(viewLifecycleOwner) {
            requireContext().showInfoDialog(requireContext().getWhiteLabelString(R.string.error), it)
        }
        binding.back.setOnClickListener(::onBackClicked)
        binding.tryAgain.setOnClickListener(::onNextClicked)
    }

    /**
     * Observers are removed before super while viewLifecycleOwner is still valid. Clearing
     * previewBitmap keeps a later screen from picking up this capture.
     */
    override fun onDestroyView() {
        with(JalteZoInternal) {
            journeySummary.removeObservers(viewLifecycleOwner)
        }
        sharedViewModel.previewBitmap.removeObservers(viewLifecycleOwner)
        viewModel.retryEvents.removeObservers(viewLifecycleOwner)
        viewModel.toastMessages.removeObservers(viewLifecycleOwner)
        sharedViewModel.previewBitmap.value = null
        binding.documentScannedImage.setImageDrawable(null)
        binding.contentParent.animation?.cancel()
        binding.contentParent.clearAnimation()
        binding.contentParent.animation = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Starts the timer that the screen-time metric in onStop measures.
        sharedViewModel.markScreenStart()
    }

    override fun onStop() {
        super.onStop()
        // Adds the touch count as an extra dimension on top of the shared ones.
        val dimensions = sharedViewModel.buildMetricDimensions(true, false, false, false, stepIndex).also {
            it.add(Dimension("touches_count","${touchCount}"))
        }
        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent("confirmation_screen_spent_time", dimensions)
        // A pending prompt counts this stop as a retry: the count goes up and the timer restarts,
        // and clearing the flag stops it being counted twice.
        if (sharedViewModel.pendingPrompt.value == true) {
            sharedViewModel.incrementRetryCount(stepIndex)
            sharedViewModel.markScreenStart()
            sharedViewModel.pendingPrompt.value = false
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Events are bound before the step is bound, and stepIndex is set here before any
        // lifecycle metric runs. The fade-in started below is cancelled in onDestroyView.
        binding.viewModel = viewModel
        initTouchCounter(view)
        bindEvents()
        bindStep()
        binding.contentParent.startAnimation(AnimationUtils.loadAnimation(requireContext(), R.anim.fade_in_fast))
    }
}
