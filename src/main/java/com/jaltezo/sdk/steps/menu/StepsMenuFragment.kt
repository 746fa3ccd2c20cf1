/*
 * Runs the steps menu screen. It shows the exit button and enables the done button from shared
 * journey state, and it turns an exit request or a remote response into a Finish navigation event.
 * On leaving, it logs one metric event describing how the user left, including the touch count and
 * the done-button state. Two flags record which exit path was taken, so onStop logs only when
 * neither observer already has.
 */
package com.jaltezo.sdk.steps.menu

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.config.BindingFragment
import com.jaltezo.sdk.config.JourneyActivity
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.data.models.StepStatus
import com.jaltezo.sdk.databinding.FragmentStepsMenuJaltezoSdkBinding
import com.jaltezo.sdk.journey2.JourneyViewModel
import com.jaltezo.sdk.journey.events.StepNavEvent

class StepsMenuFragment : BindingFragment<FragmentStepsMenuJaltezoSdkBinding>(FragmentStepsMenuJaltezoSdkBinding::inflate) {
    private val viewModel by activityViewModels<JourneyViewModel>()

    /**
     * Set by the observers before they log. They choose the user_action dimension and stop onStop
     * from logging a second event.
     */
    private var journeyCompleted = false
    private var journeyInterrupted = false

    override fun onStart() {
        super.onStart()

        // Called on every start, so each return to the menu marks a new screen start.
        viewModel.markScreenStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.viewModel = viewModel

        // Reset here because flags left over from an earlier finish or interruption would
        // otherwise suppress the onStop log.
        journeyCompleted = false
        journeyInterrupted = false

        initTouchCounter(view)

        JalteZoInternal.journeySummary.observe(viewLifecycleOwner) {
            // A null summary or result, or a false allowContinueLater, hides the exit button.
            binding.imgExit.visibility = if (it?.journeyResult?.allowContinueLater == true) View.VISIBLE else View.GONE
        }

        JalteZoInternal.journeyFinishable.observe(viewLifecycleOwner) {
            binding.ok.isEnabled = it == true
        }

        // The flag is set before logging, so the event carries user_action complete_journey.
        viewModel.exitRequested.observe(viewLifecycleOwner) {
            journeyCompleted = true
            logMenuExitMetrics()
            viewModel.navEvents.value = StepNavEvent(Step.StepType.Finish, listOf(Step.StepState.Finish), false)
        }

        viewModel.remoteResponse.observe(viewLifecycleOwner) {
            journeyInterrupted = true
            logMenuExitMetrics()
            viewModel.navEvents.value = StepNavEvent(Step.StepType.Finish, listOf(Step.StepState.Finish), false)
        }
    }

    override fun onStop() {
        super.onStop()

        // Runs on every stop, so each stop without a completed or interrupted journey logs an
        // event.
        if (!journeyCompleted && !journeyInterrupted) logMenuExitMetrics()
    }

    private fun logMenuExitMetrics() {
        with(viewModel.buildMetricDimensions(false)) {
            if (journeyCompleted) add(Dimension("user_action", "complete_journey"))
            else if (journeyInterrupted) add(Dimension("user_action", "interrupt_journey"))
            else {
                // Only when neither flag is set is the reason worked out, from the activity's
                // cancel request or from the current step's result.
                val activity = this@StepsMenuFragment.activity as JourneyActivity?

                if (activity?.cancelRequested == true) {
                    add(Dimension("cancel_type", "user_journey_cancel"))
                } else {
                    // A null step id falls back to -1 for the lookup. A null result adds no step
                    // dimensions.
                    val stepResult = JalteZoInternal.journeySummary.value?.getResultByStepId(viewModel.stepId.value ?: -1)

                    if (stepResult != null) {
                        add(
                            Dimension(
                                "step_status", when {
                                    // Example: status INCOMPLETE gives step_status
                                    // processed_with_error, user_action step_retry and its
                                    // user_error_code. A null or NOT_SUBMITTED status gives
                                    // not_started and step_new, with no error code.
                                    stepResult.status == null || stepResult.status == StepStatus.NOT_SUBMITTED -> "not_started"
                                    else -> "processed_with_error"
                                }
                            )
                        )

                        add(
                            Dimension(
                                "user_action", when {
                                    stepResult.status == null || stepResult.status == StepStatus.NOT_SUBMITTED -> "step_new"
                                    else -> "step_retry"
                                }
                            )
                        )

                        if (stepResult.status != null && stepResult.status != StepStatus.NOT_SUBMITTED) {
                            add(Dimension("user_error_code", stepResult.errorUserFeedbackCode))
                        }
                    }
                }
            }

            add(
                Dimension(
                    "is_done_button_enabled", if (binding.ok.isEnabled) {
                        "1"
                    } else "0"
                )
            )

            // touchCount comes from the counter attached to the view in onViewCreated.
            add(Dimension("touches_count", touchCount.toString()))

            JalteZoSDKMetricLogger.logTimeElapsedMetricEvent("menu_screen_spent_time", this@with)
        }
    }
}
