/*
 * Draws one document category row: the item's image and name fill the thumbnail and title, and the
 * row is highlighted when selectedPosition equals position. Each setter stores its value, sets a
 * dirty bit (item 0x1, position 0x2, selectedPosition 0x4) and requests a rebind; invalidateAll
 * sets 0x8. executeBindings takes a snapshot of the flags and runs only the blocks whose mask
 * matches: 0x9 for the image and text, 0xe for the background and title colour, and 0x8 for the
 * font and text size. Colours are looked up with JalteZoInternal.theme at bind time, so a theme
 * change appears only after a pass that matches 0xe.
 */
package com.jaltezo.sdk.databinding;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.jaltezo.common.R;
import com.jaltezo.common.extensions.ContextExtensionsKt;
import com.jaltezo.common.ui.JalteZoTextView;
import com.jaltezo.sdk.BR;
import com.jaltezo.sdk.JalteZoInternal;
import com.jaltezo.sdk.adapters.TextViewColorBinder;

public class DocumentListItemBindingImpl extends DocumentListItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No includes and no views looked up by id. The three views are found through the binding
        // tags that the constructor clears.
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public DocumentListItemBindingImpl(DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private DocumentListItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields, because none of the variables are observable. Updates arrive only
        // through the setters, and onFieldChange has nothing to handle.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.jaltezo.common.ui.JalteZoTextView) bindings[2]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.thumbnail.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 lies inside all three masks (0x9, 0xe and 0x8), so a full invalidation runs
                // every block. The font and size block needs 0x8 itself, so changing item or
                // position never reapplies the font.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Dispatches on the variable id. Unknown ids return false, and a value of the wrong type
        // fails the cast with ClassCastException.
        if (BR.item == variableId) {
            setItem((com.jaltezo.sdk.data.models.DocumentCategory) variable);
        }
        else if (BR.position == variableId) {
            setPosition((java.lang.Integer) variable);
        }
        else if (BR.selectedPosition == variableId) {
            setSelectedPosition((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@Nullable com.jaltezo.sdk.data.models.DocumentCategory Item) {
        this.mItem = Item;
        synchronized(this) {
            // Bit 0x1 matches only the 0x9 mask, so a new item refreshes the image and title text
            // but not the selection styling.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.item);
        super.requestRebind();
    }
    @Override
    public void setPosition(@Nullable java.lang.Integer Position) {
        this.mPosition = Position;
        synchronized(this) {
            // Bit 0x2 matches the 0xe mask, because position takes part in the selection test.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.position);
        super.requestRebind();
    }
    @Override
    public void setSelectedPosition(@Nullable java.lang.Integer SelectedPosition) {
        this.mSelectedPosition = SelectedPosition;
        synchronized(this) {
            // Bit 0x4 also matches 0xe, so moving the selection restyles the row without touching
            // its image or text.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.selectedPosition);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, since no fields are observed.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared together under the lock, so a setter called during
            // this pass sets bits for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.jaltezo.sdk.data.models.DocumentCategory item = mItem;
        java.lang.Integer selectedPosition = mSelectedPosition;
        java.lang.Integer position = mPosition;
        // Defaults for a null item: image id 0 and a null name, which sets empty title text.
        int itemDocumentImageId = 0;
        boolean selectedPositionPosition = false;
        java.lang.String itemDocumentName = null;
        int commonR_stringBullet_selected_stroke_dark_color = 0;
        int commonR_stringBullet_background_color_light = 0;
        int commonR_stringBullet_selected_text_dark_color = 0;
        int commonR_stringBullet_background_color_dark = 0;
        int commonR_stringBullet_selected_background_light_color = 0;
        int commonR_stringBullet_selected_stroke_light_color = 0;
        int commonR_stringBullet_selected_text_light_color = 0;
        int commonR_stringBullet_selected_background_dark_color = 0;
        int commonR_stringBullets_text_size_percent = 0;
        int commonR_stringDetail_font_name_android = 0;

        // 0x9 means the item changed or everything was invalidated.
        if ((dirtyFlags & 0x9L) != 0) {


                if (item != null) {
                    // read item.documentImageId
                    itemDocumentImageId = item.getDocumentImageId();
                    // read item.documentName
                    itemDocumentName = item.getDocumentName();
                }
        }
        // 0xe means position, selectedPosition or everything changed. For example, position 2 with
        // selectedPosition 2 is selected; selectedPosition null with position 3 is not; both null
        // counts as selected.
        if ((dirtyFlags & 0xeL) != 0) {



            if ((dirtyFlags & 0xeL) != 0) {
                // read R.string.bullet_selected_stroke_dark_color
                commonR_stringBullet_selected_stroke_dark_color = R.string.bullet_selected_stroke_dark_color;
                // read R.string.bullet_background_color_light
                commonR_stringBullet_background_color_light = R.string.bullet_background_color_light;
                // read R.string.bullet_selected_text_dark_color
                commonR_stringBullet_selected_text_dark_color = R.string.bullet_selected_text_dark_color;
                // read R.string.bullet_background_color_dark
                commonR_stringBullet_background_color_dark = R.string.bullet_background_color_dark;
                // read R.string.bullet_selected_background_light_color
                commonR_stringBullet_selected_background_light_color = R.string.bullet_selected_background_light_color;
                // read R.string.bullet_selected_stroke_light_color
                commonR_stringBullet_selected_stroke_light_color = R.string.bullet_selected_stroke_light_color;
                // read R.string.bullet_selected_background_dark_color
                commonR_stringBullet_selected_background_dark_color = R.string.bullet_selected_background_dark_color;
                // read R.string.bullet_selected_text_light_color
                commonR_stringBullet_selected_text_light_color = R.string.bullet_selected_text_light_color;
            }


                // read selectedPosition == position
                selectedPositionPosition = java.util.Objects.equals(selectedPosition, position);
        }
        // Reached only when 0x8 is set, which happens on invalidateAll and on the first bind.
        if ((dirtyFlags & 0x8L) != 0) {
                // read R.string.bullets_text_size_percent
                commonR_stringBullets_text_size_percent = R.string.bullets_text_size_percent;
                // read R.string.detail_font_name_android
                commonR_stringDetail_font_name_android = R.string.detail_font_name_android;
        }
        // Uses the same 0xe mask as the selection test, so the background is rebuilt whenever the
        // selection may have changed.
        if ((dirtyFlags & 0xeL) != 0) {
            // rounded item background, outlined when the item is selected
            View background = this.mboundView0;
            java.lang.Integer strokeLightColor = commonR_stringBullet_selected_stroke_light_color;
            java.lang.Integer strokeDarkColor = commonR_stringBullet_selected_stroke_dark_color;
            // Converts 8dp to pixels with the display density. At density 2.0 the corner radius is
            // 16px.
            float cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8.0F,
                    background.getContext().getResources().getDisplayMetrics());
            // A fresh drawable on each pass keeps a stroke from an earlier selected state from
            // staying on a row that is now unselected.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(cornerRadius);
            if (selectedPositionPosition) {
                Context context = background.getContext();
                // Colours are given as dark and light string resource ids, and
                // ContextExtensionsKt.getColor also receives JalteZoInternal.theme.
                drawable.setColor(ContextExtensionsKt.getColor(context, commonR_stringBullet_selected_background_dark_color,
                        commonR_stringBullet_selected_background_light_color, JalteZoInternal.theme));
                if (strokeDarkColor != null && strokeLightColor != null) {
                    // 3dp in pixels, truncated by the int cast. At density 2.625 this gives 7.875,
                    // which becomes 7.
                    float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3.0F,
                            background.getContext().getResources().getDisplayMetrics());
                    Context strokeContext = background.getContext();
                    drawable.setStroke((int) strokeWidth,
                            ContextExtensionsKt.getColor(strokeContext, strokeDarkColor.intValue(), strokeLightColor.intValue(),
                            JalteZoInternal.theme));
                }
            } else {
                // An unselected row gets only a fill colour and no stroke.
                Context context = background.getContext();
                drawable.setColor(ContextExtensionsKt.getColor(context, commonR_stringBullet_background_color_dark,
                        commonR_stringBullet_background_color_light, JalteZoInternal.theme));
            }
            // Replaces whatever background the row had before, including one from an earlier pass.
            background.setBackground(drawable);
            JalteZoTextView title = this.tvTitle;
            java.lang.Boolean selected = selectedPositionPosition;
            java.lang.Integer textLightColor = commonR_stringBullet_selected_text_light_color;
            java.lang.Integer textDarkColor = commonR_stringBullet_selected_text_dark_color;
            // A selected title is given false and the selected dark and light text colour ids. An
            // unselected title is given true with null ids.
            if (Boolean.TRUE.equals(selected)) {
                TextViewColorBinder.setDetailTextColor(title, false, textDarkColor, textLightColor);
            } else {
                TextViewColorBinder.setDetailTextColor(title, true, null, null);
            }
        }
        if ((dirtyFlags & 0x9L) != 0) {
            AppCompatImageView thumbnailView = this.thumbnail;
            java.lang.Integer imageId = itemDocumentImageId;
            if (imageId != null) {
                // AppCompatResources also loads vector drawables on older API levels.
                thumbnailView.setImageDrawable(AppCompatResources.getDrawable(thumbnailView.getContext(), imageId));
            }
            // TextViewBindingAdapter.setText leaves the view alone when the new text equals the
            // current text.
            TextViewBindingAdapter.setText(this.tvTitle, itemDocumentName);
        }
        if ((dirtyFlags & 0x8L) != 0) {

            // Font family and text size are passed as string resource ids and applied only on a
            // full invalidation.
            com.jaltezo.common.ui.JalteZoTextView.setWlFontFamily(this.tvTitle, commonR_stringDetail_font_name_android);
            com.jaltezo.common.ui.JalteZoTextView.setWlTextSize(this.tvTitle, commonR_stringBullets_text_size_percent);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): position
    flag mapping end*/
}
