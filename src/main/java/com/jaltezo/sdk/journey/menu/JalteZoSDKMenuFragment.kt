/*
 * Shows the journey's step menu and starts the step the user taps. Each time the shared journey
 * summary changes, it keeps front-side and selfie steps (never Finish) and splits them into
 * required and optional groups. It then rebuilds the same sections list it passed to the
 * StepsMenuAdapter when the adapter was created. A tap sets the step's nextStepId to the Finish
 * step. It then runs the step through the activity-scoped JourneyViewModel in AUTO mode, or
 * through JalteZoInternal.startStep otherwise. Steps with NFC enabled must pass an NFC status
 * check first.
 */
package com.jaltezo.sdk.journey.menu

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.extensions.showInfoDialog
import com.jaltezo.common.log.TraceLog
import com.jaltezo.common.util.JalteZoSDKDeviceUtils
import com.jaltezo.common.util.NFC_STATUS
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.R
import com.jaltezo.sdk.data.models.JourneySummaryInternal.StepSummary
import com.jaltezo.sdk.data.models.SectionHeader
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.data.models.Step.DocumentSide
import com.jaltezo.sdk.data.models.Step.StepType
import com.jaltezo.sdk.data.models.StepStatus
import com.jaltezo.sdk.databinding.FragmentMenuJaltezoSdkBinding
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.journey.common.JourneyMode
import com.jaltezo.sdk.journey2.JourneyViewModel
import com.jaltezo.sdk.steps.menu.SdkLoadingViewModel
import com.jaltezo.sdk.steps.menu.StepsMenuAdapter

internal class JalteZoSDKMenuFragment : Fragment() {
    val TAG = "MenuFragment"
    lateinit var binding: FragmentMenuJaltezoSdkBinding
    private var menuAdapter: StepsMenuAdapter? = null
    private val viewModel: SdkLoadingViewModel by viewModels()
    private val journeyViewModel : JourneyViewModel by activityViewModels()

    private val sections = ArrayList<SectionHeader>()
    /**
     * Time in milliseconds at which the latest NFC status check began.
     */
    private var nfcDialogStartTime: Long = 0

    /**
     * Checks NFC availability and handles redirection to settings if OFF.
     * Proceeds with the step only if NFC is ON.
     */
    private fun checkNFCStatusAndProcessStep(step: Step.ProcessingStep) {
        nfcDialogStartTime = System.currentTimeMillis()
        val context = requireContext()
        // Only AVAILABLE lets the step go on. The other two outcomes show an error dialog and log
        // the dialog time from the dialog's callback instead.
        when(JalteZoSDKDeviceUtils.checkNFCStatus(context)){
            NFC_STATUS.AVAILABLE -> {
                (requireActivity() as JalteZoSDKJourneyActivity).logNfcDialogTime(NFC_STATUS.AVAILABLE)
                // AUTO mode runs the step inside the shared view model; any other mode hands the
                // step id to JalteZoInternal to start it.
                if (JalteZoInternal.journeyMode == JourneyMode.AUTO) {
                    journeyViewModel.processStep(step)
                } else {
                    JalteZoInternal.startStep(requireActivity(), step.stepId.toString())
                }
            }
            NFC_STATUS.NOT_AVAILABLE -> {
                // NFC not available
                context.showInfoDialog(context.getWhiteLabelString(R.string.error), context.getWhiteLabelString(R.string.nfc_document_error_no_nfc_available)) {
                    (requireActivity() as JalteZoSDKJourneyActivity).logNfcDialogTime(NFC_STATUS.NOT_AVAILABLE)
                }
            }

            NFC_STATUS.DISABLED -> {
                // NFC is turned OFF -> redirect user to settings
                context.showInfoDialog(context.getWhiteLabelString(R.string.error), context.getWhiteLabelString(R.string.nfc_document_error_nfc_turned_off)) {
                    (requireActivity() as JalteZoSDKJourneyActivity).logNfcDialogTime(NFC_STATUS.DISABLED)
                    // Only the settings screen is opened here. The step is not run, so the user
                    // has to tap it again after turning NFC on.
                    val nfcSettingsIntent = Intent(android.provider.Settings.ACTION_NFC_SETTINGS)
                    startActivity(nfcSettingsIntent)
                }
            }
        }
    }

    private fun setAdapter() {
        // The adapter is built only once and reused for later summaries. A null summary resets it,
        // and the next summary builds a new one. Every view model value read with !! must already
        // be set, or the first build throws.
        if (menuAdapter == null) {
            menuAdapter = StepsMenuAdapter(
                requireActivity(),
                journeyId = JalteZoInternal.journeyInfo.journeyId!!,
                theme = JalteZoInternal.theme,
                backgroundColor = viewModel.primaryBackgroundColor.value!!,
                headerTextColor = viewModel.headerColor.value!!,
                detailTextColor = viewModel.detailColor.value!!,
                itemBackgroundColor = viewModel.bulletBackgroundColor.value!!,
                titleFont = viewModel.fontFamilyTitle.value!!,
                subtitleFontSizeRatio = requireContext().getWhiteLabelString(R.string.bullets_text_size_percent),
                detailFont = viewModel.fontFamily.value!!,
                sections = sections
            ).apply {
                // The adapter reports the step id as a String, so it is turned into an Int to find
                // the matching processing step.
                onStepClickListener = { stepId ->
                    val step = JalteZoInternal.processingSteps?.firstOrNull { it.stepId == stepId.toInt() }
                    if (step != null) {
                        // Whichever step is tapped will lead to the Finish step next. first throws
                        // if the processing steps have no Finish step.
                        val finishStep = JalteZoInternal.processingSteps!!.first{ it.stepType == Step.StepType.Finish }
                        step.nextStepId = finishStep.stepId
                    }

                   // Steps that perform NFC check the NFC status first
                   if (step != null && step.nfcConfig?.performNFC == true) {
                       // Check NFC status and redirect to settings if OFF
                       checkNFCStatusAndProcessStep(step)
                   } else {
                       // No NFC needed, proceed normally
                       if (JalteZoInternal.journeyMode == JourneyMode.AUTO) {
                           // In AUTO mode an id with no matching step does nothing. Other modes
                           // still call startStep with the raw id.
                           if (step != null) {
                               addAttemptIdIfRequired(step)
                               journeyViewModel.processStep(step, showScreen = true)
                           }
                       } else {
                           JalteZoInternal.startStep(requireActivity(), stepId)
                       }
                   }
                }
            }
        }

        // The adapter is attached only while the RecyclerView has none, so repeated summary
        // updates do not swap it.
        if (binding.jaltezoMenuRecyclerview.adapter == null) {
            binding.jaltezoMenuRecyclerview.adapter = menuAdapter
        }
    }

    private fun addAttemptIdIfRequired(step: Step.ProcessingStep) {
            val journeyResultSummary = JalteZoInternal.journeySummary.value
            val stepResult = journeyResultSummary?.getResultByStepId(step.stepId)
            // The retry count goes up only when this step was already SUBMITTED and came back with
            // error feedback for the user, so a first attempt is never counted.
            if (stepResult?.status == StepStatus.SUBMITTED && stepResult?.errorUserFeedbackTitle != null)
                journeyViewModel.incrementRetryCount(step.stepId)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        TraceLog(TAG, "onCreateView")
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_menu_jaltezo_sdk, container, false
        )
        // Lets LiveData-bound expressions in the layout follow this fragment's lifecycle.
        binding.lifecycleOwner = this

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.jaltezoMenuRecyclerview.setHasFixedSize(true)
        binding.jaltezoMenuRecyclerview.layoutManager = LinearLayoutManager(requireActivity())
        // Both header texts are read once here. If the fragment has no context they stay null, and
        // the two sections are then shown without titles.
        val requiredText = context?.getWhiteLabelString(R.string.menu_status_required)
        val optionalText = context?.getWhiteLabelString(R.string.menu_status_optional)
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed while
        // the fragment may stay alive.
        JalteZoInternal.journeySummary.observe(viewLifecycleOwner) { journeySummary ->
            if (journeySummary == null) {
                // A null summary detaches and drops the adapter, so the next summary starts from a
                // fresh one.
                menuAdapter = null
                binding.jaltezoMenuRecyclerview.adapter = null
                return@observe
            }

            setAdapter()
            TraceLog(TAG, "observer journeyInfo ${JalteZoInternal.journeyInfo.journeyId}")

            val required = ArrayList<StepSummary>()
            val optional = ArrayList<StepSummary>()

            sections.clear()

            journeySummary.stepSummaries?.forEach {
                // For example, a document with Front and Back steps gives only its Front entry. A
                // selfie is kept whatever its side, and Finish is always dropped.
                if (it.definition.stepType != StepType.Finish
                    && (it.definition.documentSide == DocumentSide.Front || it.definition.stepType == StepType.Selfie)) {
                    // Copies the document category chosen on the matching processing step onto the
                    // summary's definition so the menu can show it.
                    it.definition.selectedDocumentCategory = JalteZoInternal.processingSteps?.firstOrNull { step -> step.stepId == it.definition.stepId }?.selectedDocumentCategory
                    // A null isOptional counts as required.
                    if (it.definition.isOptional == true)
                        optional.add(it)
                    else
                        required.add(it)
                }
            }

            // Per-side completion states are passed to the adapter only when that LiveData has a
            // value.
            JalteZoInternal.stepConcludedStates.value?.let {
                menuAdapter?.sideCompletionMap = it
            }

            // For example, 3 required and 0 optional give one section with no title, and 2
            // required and 1 optional give two titled sections. When both lists are empty, one
            // empty section with no title is added.
            if (optional.isEmpty()) {
                sections.add(SectionHeader(ArrayList(required), null)) // Add required section directly
            } else if (required.isEmpty()) {
                sections.add(SectionHeader(ArrayList(optional), null)) // Add optional section directly
            } else {
                sections.add(SectionHeader(ArrayList(required), requiredText))
                sections.add(SectionHeader(ArrayList(optional), optionalText))
            }
            menuAdapter?.apply {
                // items is cleared first and then rebuilt from the freshly filled sections.
                items = ArrayList()
                items = buildItems(sections)
            }

            // The whole list is redrawn, since sections and items are replaced rather than changed
            // item by item.
            menuAdapter?.notifyDataSetChanged()
        }
    }
}
