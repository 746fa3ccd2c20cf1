/*
 * Shows a list of strings in a RecyclerView, each row with a bullet that is an image, a text or a
 * fallback icon. The item list is copied when the adapter is built. The layout direction is read
 * from the parent when a holder is created, so it is known by the time rows are bound. Colors,
 * text size and font are applied once per holder in its init block, not on every bind.
 */
package com.jaltezo.sdk.documentcategory

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.jaltezo.common.extensions.isRtl
import com.jaltezo.common.ui.JalteZoTextView
import com.jaltezo.sdk.R
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder

internal class BulletListAdapter(
    private val context: Context?,
    items: List<String>,
    private val text: String?,
    private val imageUrl: String?,
    private val rtlImageUrl: String?,
    private val textColor: Int,
    private val backgroundColor: Int,
    private val detailsTextSize: String,
    private val detailsFontFamily: String,
    @DrawableRes
    private val fallbackIconRes: Int,
) :
    RecyclerView.Adapter<BulletListAdapter.BulletViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * ArrayList(items) copies the list, so later changes to the caller's list don't show up in the
     * adapter.
     */
    private val items: ArrayList<String> = ArrayList(items)
    var isRtl = false

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BulletViewHolder {
        val view = inflater.inflate(R.layout.bullet_list_item, parent, false)
        // This is overwritten on each holder creation, and every bind after that uses the most
        // recent parent's direction.
        isRtl = parent.context.isRtl()
        return BulletViewHolder(view)
    }

    override fun onBindViewHolder(holder: BulletViewHolder, position: Int) {
        holder.textView.text = items[position]

        // The bullet is picked by priority: the image for the current direction, then the text,
        // then the fallback icon. In RTL with a blank rtlImageUrl, the LTR image is never used.
        // With text "•", the row shows "•" instead.
        if (!isRtl && !imageUrl.isNullOrBlank()) {
            Glide.with(context!!)
                .load(imageUrl)
                .into(holder.bulletIcon)
        } else if (isRtl && !rtlImageUrl.isNullOrBlank()) {
            Glide.with(context!!)
                .load(rtlImageUrl)
                .into(holder.bulletIcon)
        } else if (!text.isNullOrBlank()) {
            holder.bulletView.text = text
        } else {
            BitmapEncoder.BitmapTransform.setFallbackIcon(
                holder.bulletIcon, fallbackIconRes
            )
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class BulletViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bulletView: JalteZoTextView = itemView.findViewById(R.id.tvBullet)!!
        val textView: JalteZoTextView = itemView.findViewById(R.id.tvText)!!
        val bulletIcon: ImageView = itemView.findViewById(R.id.ivBullet)!!

        /**
         * The background cast needs the row layout's background to be a GradientDrawable; any
         * other drawable throws ClassCastException here.
         */
        init {
            textView.setCustomTextSize(detailsTextSize)
            textView.setCustomFontFamily(detailsFontFamily)
            textView.setTextColor(textColor)
            bulletView.setTextColor(textColor)
            bulletView.setCustomTextSize(detailsTextSize)
            (itemView.background as GradientDrawable).setColor(backgroundColor)
        }
    }
}
