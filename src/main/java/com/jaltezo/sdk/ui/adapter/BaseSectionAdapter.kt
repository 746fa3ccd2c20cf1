package com.jaltezo.sdk.ui.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jaltezo.sdk.ui.expandable.ExpandableItem

/**
 * A list of sections: each section's header row, then a row for each of its children. [items] holds
 * the rows; subclasses create and bind the two kinds of holder.
 */
abstract class BaseSectionAdapter<H : ExpandableItem<C>, C, HVH : RecyclerView.ViewHolder, CVH : RecyclerView.ViewHolder>(
    sections: List<H>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** One row: a section's header, or one of its children. */
    class Row<H, C>(val header: H?, val child: C?)

    var items: ArrayList<Row<H, C>> = buildItems(sections)

    /** The rows of [sections], each header (when [hasHeader]) followed by its children. */
    fun buildItems(sections: List<H>): ArrayList<Row<H, C>> {
        val rows = ArrayList<Row<H, C>>()
        for (section in sections) {
            if (hasHeader(section)) rows.add(Row(section, null))
            section.childItems?.forEach { rows.add(Row(null, it)) }
        }
        return rows
    }

    /** Whether [section] shows a header row. */
    open fun hasHeader(section: H) = true

    abstract fun createHeaderHolder(parent: ViewGroup): HVH
    abstract fun createStepHolder(parent: ViewGroup): CVH
    abstract fun bindHeader(holder: HVH, header: H)
    abstract fun bindStep(holder: CVH, child: C)

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int) = if (items[position].header != null) HEADER else STEP

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == HEADER) createHeaderHolder(parent) else createStepHolder(parent)

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = items[position]
        if (row.header != null) bindHeader(holder as HVH, row.header) else bindStep(holder as CVH, row.child as C)
    }

    private companion object {
        const val HEADER = 0
        const val STEP = 1
    }
}
