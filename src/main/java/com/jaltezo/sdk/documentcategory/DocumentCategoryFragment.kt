/*
 * Lets the user pick a document category from those the current journey step enables. The choice
 * is kept in the activity-scoped JourneyViewModel, so it outlives this fragment. onViewCreated
 * builds the category list and restores any earlier choice, and the recycler listener records new
 * picks. onStart marks the screen start, and onStop logs a time-spent metric event. selectedIndex
 * is read from the step id when the view is created and is sent with that metric.
 */
package com.jaltezo.sdk.documentcategory

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.metrics.Dimension
import com.jaltezo.sdk.R
import com.jaltezo.sdk.config.BindingFragment
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger
import com.jaltezo.sdk.data.models.DocumentCategory
import com.jaltezo.sdk.data.models.DocumentCategoryType
import com.jaltezo.sdk.databinding.FragmentDocumentCategoryJaltezoSdkBinding
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import com.jaltezo.sdk.journey2.JourneyViewModel

class DocumentCategoryFragment :
    BindingFragment<FragmentDocumentCategoryJaltezoSdkBinding>(
        FragmentDocumentCategoryJaltezoSdkBinding::inflate
    ) {
    private val viewModel: JourneyViewModel by activityViewModels()

    /**
     * This stays -1 until onViewCreated runs, and it is also -1 when stepId has no value.
     */
    private var selectedIndex = -1;

    private fun onBackClicked(v: View) {
        // Only the journey activity receives the back request; under any other host activity the
        // click does nothing.
        if (requireActivity() is JalteZoSDKJourneyActivity) {
            (requireActivity() as JalteZoSDKJourneyActivity).onBackPressed()
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel.markScreenStart()
        viewModel.stepMetadata.mediaSource = ""
    }

    override fun onStop() {
        super.onStop()
        // The dimensions returned here are extended with the selection type and touch count before
        // the event is logged.
        val dimensions = viewModel.buildMetricDimensions(false, false, false, false, selectedIndex)

        val selectedCategory = viewModel.selectedCategory.value
        // selected_type is only added when a category is chosen, so leaving without a choice logs
        // no such dimension.
        if (selectedCategory != null) {
            dimensions.add(
                Dimension(
                    "selected_type",
                    selectedCategory.documentCategoryType?.type
                )
            )
        }

        dimensions.add(
            Dimension(
                "touches_count", getTouchCount().toString()
            )
        )

        JalteZoSDKMetricLogger.logTimeElapsedMetricEvent(
            "doc_category_selection_screen_spent_time", dimensions
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        binding.viewModel = viewModel
        binding.lifecycleOwner = this
        initTouchCounter(view)
        selectedIndex = (viewModel.stepId.value ?: -1)
        val step = viewModel.currentStep
        if (step != null) {
            // Disabled entries are dropped here, so a key that is present but disabled counts as
            // absent in the checks below.
            val documentCategories = step.documentCategorySelection?.manualSelectionConfig?.documentCategories?.filter {
                    it.value.isEnabled
                }

            if (documentCategories != null) {
                // Categories are added in a fixed order (driving license, national ID, residence
                // permit, passport), whatever the config map's order. Keys other than these four
                // are ignored. For example, enabling passport and national_id gives [ID card,
                // passport].
                val categories = mutableListOf<DocumentCategory>()

                if (documentCategories["driving_license"] != null) {
                    categories.add(
                        DocumentCategory(
                            viewModel.getApplication<Application>()
                                .getWhiteLabelString(R.string.document_screen_driving_license),
                            R.drawable.ic_prompt_driving_license,
                            documentCategoryType = DocumentCategoryType.DrivingLicense,
                            documentSidesCount = documentCategories["driving_license"]?.documentSidesCount
                        )
                    )
                }
                if (documentCategories["national_id"] != null) {
                    categories.add(
                        DocumentCategory(
                            viewModel.getApplication<Application>()
                                .getWhiteLabelString(R.string.document_screen_identity_card),
                            R.drawable.ic_prompt_id_card,
                            documentCategoryType = DocumentCategoryType.IDCard,
                            documentSidesCount = documentCategories["national_id"]?.documentSidesCount
                        )
                    )
                }
                if (documentCategories["residence_permit"] != null) {
                    categories.add(
                        DocumentCategory(
                            viewModel.getApplication<Application>()
                                .getWhiteLabelString(R.string.document_screen_residence_permit),
                            R.drawable.ic_prompt_residence_permit,
                            documentCategoryType = DocumentCategoryType.ResidencePermit,
                            documentSidesCount = documentCategories["residence_permit"]?.documentSidesCount
                        )
                    )
                }


                if (documentCategories["passport"] != null) {
                    categories.add(
                        DocumentCategory(
                            viewModel.getApplication<Application>()
                                .getWhiteLabelString(R.string.document_screen_passport),
                            R.drawable.ic_prompt_passport,
                            documentCategoryType = DocumentCategoryType.Passport,
                            documentSidesCount = documentCategories["passport"]?.documentSidesCount
                        )
                    )
                }
                // The earlier choice is matched by type against the rebuilt list. If that type is
                // now disabled, the selection becomes null instead of pointing at an entry that is
                // no longer shown.
                val selectedCategory = viewModel.currentStep?.selectedDocumentCategory
                if (selectedCategory != null) {
                    viewModel.selectedCategory.value =
                        categories.firstOrNull { it.documentCategoryType == selectedCategory.documentCategoryType } // restore or null
                } else {
                    viewModel.selectedCategory.value = null // no previous selection, no default
                }
                viewModel.documentCategories.value = categories
            }

        }

        // Back button
        binding.back.setOnClickListener {
            onBackClicked(it)
        }

        // Category selection listener
        binding.setRecyclerListener(object : BitmapEncoder<DocumentCategory>() {
            override fun onItemSelected(
                view: View,
                position: Int,
                item: DocumentCategory,
                previousPosition: Int
            ) {
                val category = item

                // Update previously selected item
                if (previousPosition != -1) {
                    // Both the old and new rows are rebound so each reflects the updated
                    // selectedCategory. A previousPosition of -1 means nothing was selected
                    // before, so there is no old row to refresh.
                    binding.recViewDocumentTypes.adapter?.notifyItemChanged(previousPosition)
                }

                viewModel.selectedCategory.value = category

                // Update newly selected item
                binding.recViewDocumentTypes.adapter?.notifyItemChanged(position)
            }

            // Deselection leaves selectedCategory and both rows unchanged.
            override fun onItemDeselected(
                view: View,
                position: Int,
                item: DocumentCategory?,
                previousPosition: Int,
            ) {
            }
        })
    }
}
