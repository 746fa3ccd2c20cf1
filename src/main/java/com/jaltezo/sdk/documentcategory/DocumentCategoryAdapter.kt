package com.jaltezo.sdk.documentcategory

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.jaltezo.sdk.data.models.DocumentCategory
import com.jaltezo.sdk.databinding.DocumentListItemBinding
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder

/**
 * The document categories as document_list_item rows, the selected one marked. A tap on another row
 * selects it and reports onItemSelected with the row selected before (-1 for none); a tap on the
 * selected row reports onItemDeselected.
 */
class DocumentCategoryAdapter : RecyclerView.Adapter<DocumentCategoryAdapter.ViewHolder>() {
    var items: List<DocumentCategory> = emptyList()
    var selectedPosition = -1
    var listener: BitmapEncoder<DocumentCategory>? = null

    class ViewHolder(val binding: DocumentListItemBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(DocumentListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.binding.item = item
        holder.binding.position = position
        holder.binding.selectedPosition = selectedPosition
        holder.binding.executePendingBindings()
        holder.binding.root.setOnClickListener { view ->
            val previous = selectedPosition
            if (position == previous) {
                listener?.onItemDeselected(view, position, item, previous)
            } else {
                selectedPosition = position
                listener?.onItemSelected(view, position, item, previous)
            }
        }
    }

    override fun getItemCount() = items.size

    companion object {
        /** The list's binding: shows [items] with the row of [selected] marked, and reports taps to [listener]. */
        @JvmStatic
        fun bind(view: RecyclerView, items: List<DocumentCategory>?, selected: DocumentCategory?, listener: BitmapEncoder<DocumentCategory>?) {
            val adapter = view.adapter as? DocumentCategoryAdapter ?: DocumentCategoryAdapter().also { view.adapter = it }
            adapter.items = items ?: emptyList()
            adapter.selectedPosition = adapter.items.indexOf(selected)
            adapter.listener = listener
            adapter.notifyDataSetChanged()
        }
    }
}
