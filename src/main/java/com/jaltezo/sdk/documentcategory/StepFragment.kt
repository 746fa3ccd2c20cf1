/*
 * Shows one journey step: its title, image, either a bullet list or a details text, and an
 * optional progress bar, all driven by LiveData on a JourneyViewModel shared with the host
 * activity. onViewCreated either posts a Finish navigation event and stops, or stores the step
 * index, starts touch counting and binds the observers. onStart marks the screen start and clears
 * the media source. In auto journey mode, onStop then logs the time spent on the screen, with the
 * media source and touch count as dimensions.
 */
package com.jaltezo.sdk.documentcategory

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.jaltezo.common.extensions.getWLThemeComponent
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.R
import com.jaltezo.sdk.config.BindingFragment
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.databinding.FragmentHomeJaltezoSdkBinding
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.journey.common.JourneyMode
import com.jaltezo.sdk.journey2.JourneyViewModel
import com.jaltezo.sdk.journey.events.StepNavEvent

internal class StepFragment : BindingFragment<FragmentHomeJaltezoSdkBinding>(FragmentHomeJaltezoSdkBinding::inflate) {

    /**
     * Owner, extras and factory all come from the activity, so every fragment of the journey gets
     * the same view model instance.
     */
    val viewModel: JourneyViewModel by viewModels(
        ownerProducer = {
            requireActivity()
        },
        extrasProducer = {
            requireActivity().defaultViewModelCreationExtras
        },
        factoryProducer = {
            requireActivity().defaultViewModelProviderFactory
        }
    )

    /**
     * Stays -1 until onViewCreated reads stepId, and also when the finish branch returns early;
     * onStop still passes it to the metric dimensions.
     */
    private var stepIndex: Int = -1

    private fun onBackClicked(view: View) {
        (requireActivity() as JalteZoSDKJourneyActivity).onBackPressed()
    }

    private fun bindObservers() {
        viewModel.stepId.observe(viewLifecycleOwner) { stepId ->
            binding.stepTitle.text = viewModel.currentStep?.clientStepTitle ?: ""
            // The bar shows only if it is enabled, there is more than one processing step, and the
            // current step has no next step id; with one processing step (size 1) it is hidden.
            if (viewModel.showStepProgressBar && (JalteZoInternal.processingSteps?.size ?: 0) > 1 && viewModel.currentStep?.nextStepId == null) {
                val progressBarUpdater = ProgressBarUpdater(this)
                // One summary observer at a time; an earlier step's hiding is undone.
                JalteZoInternal.journeySummary.removeObservers(viewLifecycleOwner)
                binding.progressView.root.visibility = View.VISIBLE
                // Each journey summary update is passed to the updater, which holds this fragment.
                JalteZoInternal.journeySummary.observe(viewLifecycleOwner) { progressBarUpdater(it) }
            } else {
                binding.progressView.root.visibility = View.GONE
            }
        }
        viewModel.stepImageUrl.observe(viewLifecycleOwner) { stepImageUrl ->
            Glide.with(this).load(stepImageUrl).fitCenter().dontAnimate()
                .placeholder(R.color.white)
                .into(binding.stepImage);
        }

        viewModel.userPrompt.observe(viewLifecycleOwner) {

            viewModel.currentStep?.let { step ->
                if ((step.bullets?.items?.size ?: 0) > 0) {
                    binding.stepInfoBullets.visibility = View.VISIBLE
                    binding.stepInfo.visibility = View.GONE
                    binding.stepInfoBullets.setHasFixedSize(true)
                    binding.stepInfoBullets.layoutManager = LinearLayoutManager(requireActivity())

                    val bulletImageUrl = requireContext().getWLThemeComponent(R.string.bullet_image_url_dark, R.string.bullet_image_url_light)
                    // The color and font values are force-unwrapped, so those LiveData must
                    // already hold values when userPrompt emits. The same resolved bullet image
                    // URL fills both image arguments.
                    val adapter = BulletListAdapter(
                        requireContext(),
                        step.bullets!!.items!!,
                        requireContext().getWhiteLabelString(R.string.bullet_symbol),
                        bulletImageUrl,
                        bulletImageUrl,
                        viewModel.detailColor.value!!,
                        viewModel.bulletBackgroundColor.value!!,
                        requireContext().getWhiteLabelString(R.string.bullets_text_size_percent),
                        viewModel.fontFamily.value!!,
                        R.drawable.ic_bullet

                    )
                    binding.stepInfoBullets.adapter = adapter

                } else {
                    binding.stepInfoBullets.visibility = View.GONE
                    binding.stepInfo.visibility = View.VISIBLE
                    // In this branch the bullet count is always zero, so any alignment other than
                    // Side ends at CENTER.
                    binding.stepInfo.gravity = if (step.detailsFormat?.textAlignment == Step.TextAlignment.Side) {
                        Gravity.START
                    } else {
                        if ((step.bullets?.items?.size ?: 0) <= 0) {
                            Gravity.CENTER
                        } else {
                            Gravity.START
                        }
                    }
                }

                binding.stepInfoHeader.gravity = if (step.titleFormat?.textAlignment == Step.TextAlignment.Side) {
                    Gravity.START
                } else {
                    Gravity.CENTER
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.markScreenStart()
        // Cleared on each start, so onStop reports only a source set during this visit.
        viewModel.stepMetadata.mediaSource = ""
    }

    override fun onStop() {
        super.onStop()
        if (JalteZoInternal.journeyMode == JourneyMode.AUTO) {
            val list = viewModel.buildMetricDimensions(false, false, false, false, stepIndex)
            // Adds the media source dimension only when something set it after onStart.
            if (viewModel.stepMetadata.mediaSource.isNotEmpty()) {
                list.add(Dimension("media_source", viewModel.stepMetadata.mediaSource))
            }
            // Reports the count from the touch counter started on this view in onViewCreated.
            list.add(Dimension("touches_count", getTouchCount().toString()))
            JalteZoSDKMetricLogger.logTimeElapsedMetricEvent("step_screen_spent_time", list)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.viewModel = viewModel
        // On a finish step no observers or click listener are bound; only the navigation event is
        // posted.
        if (viewModel.isFinishStep()) {
            viewModel.navEvents.value = StepNavEvent(Step.StepType.Finish, emptyList<Any>(), false)
            return
        }

        stepIndex = viewModel.stepId.value ?: -1
        initTouchCounter(view)
        bindObservers()
        binding.back.setOnClickListener { onBackClicked(it) }

    }

}
