/*
 * Binds a sectioned list of journey steps for a steps menu: each section may get a titled header
 * row, followed by its step rows. The base adapter calls the create and bind hooks. Styling that
 * never changes is set once in each view holder's init, while bindStep resets and then sets each
 * row's status text, icon, spinner, thumbnail and click handler. Whether a row is locked depends
 * on sideCompletionMap and the shared JalteZoInternal.processingSteps list, so rows must be
 * rebound after either one changes.
 */
package com.jaltezo.sdk.steps.menu

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jaltezo.common.JalteZoSDKFileStorageHelper
import com.jaltezo.common.data.models.JalteZoSDKThemeInternal
import com.jaltezo.common.extensions.getColor
import com.jaltezo.common.extensions.getWhiteLabelString
import com.jaltezo.common.extensions.setImageTint
import com.jaltezo.common.ui.JalteZoTextView
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.R
import com.jaltezo.sdk.data.models.JourneySummaryInternal.StepSummary
import com.jaltezo.sdk.data.models.SectionHeader
import com.jaltezo.sdk.data.models.Step
import com.jaltezo.sdk.data.models.StepStatus
import com.jaltezo.sdk.ui.adapter.BaseSectionAdapter
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder.Companion.applyIcon

class StepsMenuAdapter(
    val context: Context?,
    val journeyId: String,
    private var theme: JalteZoSDKThemeInternal,
    backgroundColor: Int,
    @ColorInt private val headerTextColor: Int,
    @ColorInt private val detailTextColor: Int,
    @ColorInt private val itemBackgroundColor: Int,
    private val titleFont: String,
    private val subtitleFontSizeRatio: String,
    private val detailFont: String,
    sections: List<SectionHeader>
) : BaseSectionAdapter<SectionHeader, StepSummary, StepsMenuAdapter.HeaderViewHolder, StepsMenuAdapter.StepViewHolder>(sections) {

    val inflater = LayoutInflater.from(context)

    /**
     * Maps a step id to true when that step is flagged, which locks it. A null map or a missing
     * key means unlocked. The map is read when a row is bound and again on each click, so clicks
     * see the current value even before the row is rebound.
     */
    var sideCompletionMap: HashMap<Int, Boolean>? = null

    /** Only a titled section shows a header: the titles appear when both required and optional steps exist. */
    override fun hasHeader(section: SectionHeader) = section.sectionText != null

    override fun createHeaderHolder(parent: ViewGroup) =
        HeaderViewHolder(inflater.inflate(R.layout.item_steps_menu_header, parent, false))

    override fun createStepHolder(parent: ViewGroup) =
        StepViewHolder(inflater.inflate(R.layout.item_steps_menu_step, parent, false))

    override fun bindHeader(holder: HeaderViewHolder, header: SectionHeader) {
        holder.title.text = header.sectionText
    }

    /**
     * Holders are recycled, so every view the row uses is reset first. The icon and spinner start
     * hidden and the status text colour starts at the default, so no state from an earlier row
     * survives into a branch that does not set it. When context is null, only the title is bound.
     */
    override fun bindStep(holder: StepViewHolder, child: StepSummary) {
        holder.title.text = child.definition.stepTitle ?: ""
        holder.statusIcon.visibility = View.GONE
        holder.progressBar.visibility = View.GONE
        context?.let { context ->
            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.menu_status_default_color))

            // Tints the icon with the theme's dark or light progress-bar colour. Only the
            // concluded SUBMITTED branch replaces this with the tick tint.
            setImageTint(
                holder.statusIcon, context.getColor(
                    R.string.menu_progress_bar_dark_color,
                    R.string.menu_progress_bar_light_color,
                    theme
                )
            )

            // Locked rows skip the status switch entirely. They show the in-progress text with the
            // spinner and leave the icon hidden.
            if (!isStepLocked(child.definition.stepId)) {
                holder.statusIcon.visibility = View.VISIBLE

                // A null result or null status falls to the else branch and reads as not
                // submitted.
                when (child.result?.status) {
                    StepStatus.NOT_SUBMITTED -> {
                        holder.statusText.text = context.getWhiteLabelString(R.string.menu_status_not_submitted)
                        holder.statusIcon.applyIcon(R.drawable.ic_arrow_right)
                    }

                    StepStatus.IN_PROGRESS -> {
                        holder.statusText.text = context.getWhiteLabelString(R.string.menu_status_in_progress)
                        holder.statusIcon.visibility = View.GONE
                        holder.progressBar.visibility = View.VISIBLE
                    }

                    StepStatus.INCOMPLETE -> {
                        holder.statusText.text = context.getWhiteLabelString(R.string.menu_status_incomplete)
                        // isConcluded is nullable, so null counts as not concluded and still shows
                        // the arrow. Only true clears the image, and the icon view itself stays
                        // visible.
                        if (child.result.isConcluded != true) {
                            holder.statusIcon.applyIcon(R.drawable.ic_arrow_right)
                        } else {
                            holder.statusIcon.setImageDrawable(null)
                        }
                    }

                    // There are three outcomes. Concluded shows the tick. A false hasPassedRules
                    // shows the result's own feedback title in the error colour. Anything else,
                    // including a null hasPassedRules, shows submitted with an arrow.
                    StepStatus.SUBMITTED -> {
                        if (child.result.isConcluded == true) {
                            holder.statusText.text = context.getWhiteLabelString(R.string.menu_status_submitted)
                            setImageTint(
                                holder.statusIcon, context.getColor(
                                    R.string.menu_progress_status_tick_dark_color,
                                    R.string.menu_progress_status_tick_light_color,
                                    theme
                                )
                            )
                            holder.statusIcon.applyIcon(R.drawable.ic_status_tick)
                        } else if (child.result.hasPassedRules == false) {
                            holder.statusText.text = child.result.errorUserFeedbackTitle
                            holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.menu_status_error_color))
                            holder.statusIcon.applyIcon(R.drawable.ic_arrow_right)
                        } else {
                            // Set here too, so a recycled holder does not keep another row's status.
                            holder.statusText.text = context.getWhiteLabelString(R.string.menu_status_submitted)
                            holder.statusIcon.applyIcon(R.drawable.ic_arrow_right)
                        }
                    }

                    else -> {
                        holder.statusText.text = context.getWhiteLabelString(R.string.menu_status_not_submitted)
                        holder.statusIcon.applyIcon(R.drawable.ic_arrow_right)
                    }
                }
            } else {
                holder.statusText.text = context.getWhiteLabelString(R.string.menu_status_in_progress)
                holder.progressBar.visibility = View.VISIBLE
            }

            // A locally stored image keyed journeyId_stepId takes precedence over the remote URL.
            // For journey abc and step 7 the key is abc_7. Glide loads imageUrl only when that
            // lookup returns null.
            JalteZoSDKFileStorageHelper.getImageFromInternalStorage(
                context,
                "${journeyId}_${child.definition.stepId}"
            )?.let {
                holder.thumbnail.setImageBitmap(it)
            } ?: run {
                Glide.with(context)
                    .load(child.definition.imageUrl)
                    .dontAnimate()
                    .into(holder.thumbnail)
            }

            // The conditions are checked again at tap time, so a step that became locked, in
            // progress or concluded after binding ignores the tap. The id is passed on as a
            // string.
            holder.itemView.setOnClickListener {
                if (!isStepLocked(child.definition.stepId) && child.result?.status != StepStatus.IN_PROGRESS && child.result?.isConcluded != true) {
                    onStepClickListener?.invoke(child.definition.stepId.toString())
                }
            }
        }
    }

    /**
     * Views are looked up once per holder. The !! asserts make the holder fail on creation if the
     * layout lacks any of these ids.
     */
    inner class StepViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: JalteZoTextView = itemView.findViewById<JalteZoTextView>(R.id.tvTitle)!!
        var statusText: JalteZoTextView = itemView.findViewById<JalteZoTextView>(R.id.tvStatus)!!
        var thumbnail: ImageView = itemView.findViewById<ImageView>(R.id.thumbnail)!!
        var statusIcon: AppCompatImageView = itemView.findViewById<AppCompatImageView>(R.id.imgViewStatus)!!
        var progressBar: ProgressBar = itemView.findViewById<ProgressBar>(R.id.progressBar)!!

        init {
            // Font, size and colour are the same for every row, so they are set once per holder
            // rather than on each bind. The status text colour is left to bindStep because it
            // varies by status.
            title.setCustomTextSize(subtitleFontSizeRatio)
            title.setCustomFontFamily(titleFont)
            title.setTextColor(detailTextColor)

            statusText.setCustomTextSize(subtitleFontSizeRatio)
            statusText.setCustomFontFamily(detailFont)

            // The row layout's background must be a GradientDrawable, or this cast throws. Its
            // fill is replaced with itemBackgroundColor.
            val background = itemView.background as GradientDrawable

            background.setColor(itemBackgroundColor)
        }
    }

    inner class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var title: JalteZoTextView = itemView.findViewById<JalteZoTextView>(R.id.tvTitle)!!

        init {
            // Applies the same one-time styling as step rows, but with the header text colour.
            title.setTextColor(headerTextColor)
            title.setCustomTextSize(subtitleFontSizeRatio)
            title.setCustomFontFamily(titleFont)
        }
    }

    // A step is locked when it, or the back-side step following it, is flagged in sideCompletionMap
    private fun isStepLocked(stepId: Int): Boolean {
        // When processingSteps is null, no step is locked.
        JalteZoInternal.processingSteps?.let {
            val stepIndex = it.indexOfFirst { step -> step.stepId == stepId }
            val nextStep = JalteZoInternal.processingSteps!!.getOrNull(stepIndex + 1)

            // Example: with processingSteps [front id 3, back id 4] and sideCompletionMap {4:
            // true}, isStepLocked(3) and isStepLocked(4) both return true. A step whose next step
            // is not a Back side is locked only by its own entry.
            if (sideCompletionMap?.get(stepId) == true || nextStep?.documentSide == Step.DocumentSide.Back && sideCompletionMap?.get(nextStep.stepId) == true)
                return true
        }

        return false
    }

    /**
     * Receives the tapped step's id. While it is null, taps do nothing.
     */
    var onStepClickListener: ((stepId: String) -> Unit)? = null

}
