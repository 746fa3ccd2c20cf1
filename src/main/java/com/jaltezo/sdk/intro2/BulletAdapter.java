/*
 * Binds a list of intro-screen bullets into RecyclerView rows, each showing a text and an icon.
 * The constructor copies the given list and fixes a text size, font family and color, which each
 * view holder applies once when it is created. onBindViewHolder then sets the row's text and picks
 * its icon, either from a remote URL or from a bundled themed drawable. The dark or light variant
 * follows the context's dark-mode state for JalteZoInternal.theme, read at bind time.
 */
package com.jaltezo.sdk.intro2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jaltezo.common.extensions.ContextExtensionsKt;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.JalteZoInternal;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.data.models.IntroScreenBullet;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.List;

public final class BulletAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final ArrayList<IntroScreenBullet> items;
    public final String detailsTextSize;
    public final int textColor;
    public final String detailsFontFamily;
    public final Context context;
    public final LayoutInflater inflater;

    public BulletAdapter(
        Context context,
        List<IntroScreenBullet> items,
        int textColor,
        String detailsTextSize,
        String detailsFontFamily
    ) {
        this.inflater = LayoutInflater.from(context);
        // Copying into a new ArrayList keeps later changes to the caller's list from reaching the
        // adapter, since getItemCount and binding read only this copy.
        this.items = new ArrayList<>(items);

        this.detailsTextSize = detailsTextSize;
        this.textColor = textColor;
        this.detailsFontFamily = detailsFontFamily;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder is where holders are made, and it always
        // returns a BulletViewHolder.
        BulletViewHolder bulletHolder = (BulletViewHolder) holder;
        IntroScreenBullet item = items.get(position);

        bulletHolder.textView.setText(item.getText());

        String iconURL;
        // The dark URL is used only when a context exists and dark mode is on for the current
        // theme; in every other case the light URL is used.
        if (context != null && ContextExtensionsKt.isDarkModeEnabled(context, JalteZoInternal.theme)) {
            iconURL = item.getIconURLDark();
        } else {
            iconURL = item.getIconURLLight();
        }

        // A URL that is null or only whitespace, such as "  ", falls back to the bundled bullet
        // drawable instead of a Glide load.
        if (iconURL != null && !StringsKt.trim((CharSequence) iconURL).toString().isEmpty()) {
            Glide.with(context).load(iconURL).into(bulletHolder.iconView);
        } else {
            bulletHolder.iconView.setImageDrawable(
                context != null
                    ? ContextExtensionsKt.getThemedDrawable(context, R.drawable.ic_intro_bullet_dark, R.drawable.ic_intro_bullet_light, JalteZoInternal.theme)
                    : null
            );
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View v = inflater.inflate(R.layout.intro_list_item, parent, false);
        ContextExtensionsKt.isRtl(parent.getContext());
        return new BulletViewHolder(v);
    }

    /**
     * Non-static so its constructor can read the adapter's text size, font family and color
     * fields.
     */
    public final class BulletViewHolder extends RecyclerView.ViewHolder {
        public JalteZoTextView textView;
        public ImageView iconView;

        public BulletViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tvText);
            iconView = itemView.findViewById(R.id.ivBullet);
            // Styling is done here rather than in onBindViewHolder, so it runs once per created
            // holder and is kept across rebinds.
            textView.setCustomTextSize(detailsTextSize);
            textView.setCustomFontFamily(detailsFontFamily);
            textView.setTextColor(textColor);
            itemView.setBackground(null);
        }
    }
}
