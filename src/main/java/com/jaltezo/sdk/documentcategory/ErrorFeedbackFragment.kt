/*
 * Shows the error feedback screen for the current processing step of a journey: the step title, a
 * themed error icon, the feedback details and bullet list from the step's summary, and the
 * captured images. The step comes from the activity-scoped JourneyViewModel, and its summary is
 * looked up in the global journey summary; both are resolved once and then cached. Images are read
 * from internal storage by journey id and step id, and for a two-sided document the paired next
 * step's image is shown as the back side. When the screen stops, the time spent and the touch
 * count are logged as a metric.
 */
package com.jaltezo.sdk.documentcategory

import android.content.res.Resources
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import com.bumptech.glide.Glide
import com.jaltezo.common.JalteZoSDKFileStorageHelper
import com.jaltezo.common.extensions.getColor
import com.jaltezo.common.extensions.getThemedWhiteLabelString
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.R
import com.jaltezo.sdk.config.BindingFragment
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.JourneySummaryInternal
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.databinding.FragmentErrorFeedbackJaltezoSdkBinding
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.journey2.JourneyViewModel
import kotlin.math.roundToInt

internal class ErrorFeedbackFragment :
    BindingFragment<FragmentErrorFeedbackJaltezoSdkBinding>(
        FragmentErrorFeedbackJaltezoSdkBinding::inflate
    ) {

    /**
     * Scoped to the host activity, so the current step, colours and font are shared with the rest
     * of the journey rather than owned by this fragment.
     */
    private val viewModel: JourneyViewModel by activityViewModels()

    private fun onBackClick(view: View) {
        // The back action only runs when the host is JalteZoSDKJourneyActivity. In any other host
        // the click does nothing.
        if (requireActivity() is JalteZoSDKJourneyActivity) {
            requireActivity().onBackPressed()
        }
    }

    private fun setBackButtonListener() {
        binding.back.setOnClickListener(::onBackClick)
    }

    override fun onDestroyView() {
        // Observers tied to the view lifecycle are removed, and the bitmaps are detached from the
        // image views before the view is torn down.
        JalteZoInternal.journeySummary.removeObservers(viewLifecycleOwner)
        binding.imgViewDocumentFront.setImageDrawable(null)
        binding.imgViewDocumentBack.setImageDrawable(null)
        binding.imgViewDocumentSelfie.setImageDrawable(null)
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Sets the start point for the elapsed-time metric that onStop logs.
        viewModel.markScreenStart()
    }

    override fun onStop() {
        super.onStop()
        // Step id 0 is sent when there is no current step.
        val dimensions = viewModel.buildMetricDimensions(true, false, false, false, getCurrentStep()?.stepId ?: 0)
        dimensions.add(Dimension("touches_count", touchCount.toString()))

        // The error code dimension is only added when the matching summary has a result.
        getCurrentSummary()?.result?.let { result ->
            dimensions.add(Dimension("user_error_code", result.errorUserFeedbackCode))
        }
        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent("error_feedback_screen_spent_time", dimensions)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.viewModel = viewModel

        initTouchCounter(view)
        setBackButtonListener()

        Glide.with(requireContext())
            .load(
                requireContext().getThemedWhiteLabelString(
                    R.string.error_icon_dark,
                    R.string.error_icon_light,
                    JalteZoInternal.theme
                )
            )
            .placeholder(R.drawable.ic_error)
            .into(binding.ivError)

        binding.tvStepErrorDetail.setTextColor(
            requireContext().getColor(
                R.string.error_header_dark_color,
                R.string.error_header_light_color,
                JalteZoInternal.theme
            )
        )
        binding.tvBulletsTitle.text = requireContext().getWhiteLabelString(R.string.error_screen_bullets_header)

        // When no summary matches the current step, this block is skipped, and the detail text and
        // retake label keep their layout values.
        getCurrentSummary()?.let { stepSummary ->
            binding.tvStepErrorDetail.text = stepSummary.result?.errorUserFeedbackDetails ?: ""
            binding.btnRetake.text = requireContext().getWhiteLabelString(R.string.error_screen_button_one_side)

            // bullets
            try {
                // Null bullets are dropped, and an adapter is only set when the list is not empty.
                // Any exception while building it, such as a missing colour or font value in the
                // view model, is logged under its tag and leaves the list without an adapter.
                if (stepSummary.result?.errorUserFeedbackBullets?.isNotEmpty() == true) {
                    val adapter = BulletListAdapter(
                        requireContext(),
                        stepSummary.result?.errorUserFeedbackBullets!!.filterNotNull(),
                        null,
                        requireContext().getWhiteLabelString(R.string.bullet_arrow_ltr_image_url),
                        requireContext().getWhiteLabelString(R.string.bullet_arrow_rtl_image_url),
                        viewModel.detailColor.value!!.toInt(),
                        viewModel.bulletBackgroundColor.value!!.toInt(),
                        requireContext().getWhiteLabelString(R.string.bullets_text_size_percent),
                        viewModel.fontFamily.value!!,
                        R.drawable.ic_bullet_point
                    )
                    binding.recViewStepInfoErrorBullets.adapter = adapter
                }
            } catch (ex: Exception) {
                JalteZoSDKMetricLogger.logExceptionEvent(
                    "general_exception",
                    ex,
                    tag = "AB_AAA_01"
                )
            }
        }


        // The title falls back from stepTitle to clientStepTitle, then to an empty string.
        getCurrentStep()?.let { step ->

            binding.stepTitle.text = step.stepTitle ?: step.clientStepTitle ?: ""

            val frontBitmap = loadStepImage(step.stepId)
            frontBitmap?.let { front ->
                if (step.stepType == Step.StepType.Selfie) {
                    binding.imgViewDocumentSelfie.visibility = View.VISIBLE
                    binding.imgViewDocumentSelfie.setImageBitmap(front)
                } else {
                    binding.imgViewDocumentFront.visibility = View.VISIBLE
                    binding.imgViewDocumentFront.setImageBitmap(front)

                    // A null result from isOneSidedDocument counts like a one-sided document, so
                    // no back image is looked for. The next step is only used when the view model
                    // treats the two steps as a front/back pair.
                    val nextStepToBeAdded = if (step.isOneSidedDocument() == false) {
                        val nextStep = viewModel.getNextStep(step.stepId)
                        if (nextStep != null && viewModel.isDocumentPair(
                                firstStep = step,
                                secondStep = nextStep
                            )
                        ) {
                            nextStep
                        } else {
                            null
                        }
                    } else {
                        null
                    }

                    if (nextStepToBeAdded != null) {
                        // If the back image is not found, the front is shown alone and the
                        // container keeps its original size.
                        val bitmap = loadStepImage(nextStepToBeAdded.stepId)
                        bitmap?.let {
                            binding.imgViewDocumentBack.visibility = View.VISIBLE
                            binding.imgViewDocumentBack.setImageBitmap(it)

                            // Resize the documents container relative to the screen height
                            binding.linLayoutDocuments.let { layout ->
                                val screenHeight = Resources.getSystem().displayMetrics.heightPixels
                                val params = layout.layoutParams as ConstraintLayout.LayoutParams
                                // A bias of 0 pins the container to the top of its constraints
                                // once its height is capped.
                                params.verticalBias = 0f
                                // The container is at most 26.8% of the full display height, not
                                // the window height, rounded to the nearest pixel. For example,
                                // 2400 px gives 643.
                                params.matchConstraintMaxHeight = (screenHeight * 0.268).roundToInt()
                                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                                layout.layoutParams = params
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Resolved on first access and kept for the life of the fragment instance. Later changes to
     * viewModel.currentStep are not picked up here.
     */
    private val currentStepLazy = lazy {
        viewModel.currentStep
    }

    // Summary of the current step taken from the latest journey summary
    private val currentSummaryLazy = lazy {
        // A null result is cached as well, so if the journey summary is not yet available on first
        // access, the summary stays null for this fragment.
        JalteZoInternal.journeySummary.value?.stepSummaries?.firstOrNull { step -> step.definition.stepId == getCurrentStep()?.stepId }
    }

    private fun getCurrentStep(): Step.ProcessingStep? {
        return currentStepLazy.value
    }

    private fun getCurrentSummary(): JourneySummaryInternal.StepSummary? {
        return currentSummaryLazy.value
    }

    /**
     * The storage key joins the journey id and the step id with an underscore; for example,
     * journey id J and step 3 give "J_3".
     */
    private fun loadStepImage(stepId: Int): Bitmap? {
        return JalteZoSDKFileStorageHelper.getImageFromInternalStorage(
            requireContext(),
            "${JalteZoInternal.journeyInfo.journeyId}_$stepId"
        )
    }

}
