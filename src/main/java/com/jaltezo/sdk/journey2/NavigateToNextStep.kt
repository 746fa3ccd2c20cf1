/*
 * Moves the journey from a processed step to the one that follows it, reading and rewriting the
 * shared nextStep field as it goes. A document pair first passes its chosen category to the
 * following step. Dynamic journeys only process or launch a back side before finishing with a
 * FinishNavEvent. Other journeys resolve the target by explicit id or by position and process it.
 * onResult is called with true only if none of these steps throws.
 */
package com.jaltezo.sdk.journey2

import com.jaltezo.sdk.data.models.Step.ProcessingStep
import com.jaltezo.sdk.journey.events.FinishNavEvent

/**
 * Main-thread navigation after the upload of [stepSettings] was started or awaited.
 */
suspend fun JourneyViewModel.navigateToNextStep(stepSettings: ProcessingStep, onResult: ((Boolean) -> Unit)?) {
            nextStep = getNextStep(stepId = stepSettings.stepId)
            val isDoc = isDocumentPair(stepSettings, nextStep)
            if (isDoc) {
                nextStep?.selectedDocumentCategory = stepSettings.selectedDocumentCategory
                // Swaps the links so the front points at the back side and the back side takes
                // over the front's old successor.
                if (stepSettings.nextStepId != null && !needsBacksideCapture(stepSettings)) {
                    nextStep?.nextStepId = stepSettings.nextStepId
                    stepSettings.nextStepId = nextStep?.stepId
                }
            }
            if (isDynamicJourney()) {
                if (nextStep?.isDocumentSideBack() == true) {
                    if (!needsBacksideCapture(stepSettings)) {
                        processStep(nextStep!!, true)
                    } else {
                        launchStepTask(nextStep!!)
                        navEvents.value = FinishNavEvent()
                    }
                } else {
                    navEvents.value = FinishNavEvent()
                }
            } else {
                if (stepSettings.nextStepId == null) {
                    // When a back side must be captured, it is launched and then skipped over.
                    val precedingStep = if (needsBacksideCapture(stepSettings)) {
                        launchStepTask(nextStep!!)
                        nextStep!!
                    } else {
                        stepSettings
                    }
                    nextStep = getNextStep(precedingStep.stepId)
                } else {
                    if (needsBacksideCapture(stepSettings)) {
                        launchStepTask(nextStep!!)
                    }
                    nextStep = findStepById(stepSettings.nextStepId.toString())
                }
                processStep(nextStep!!, nextStep!!.isDocumentSideBack())
            }

            onResult?.invoke(true)
}
