/*
 * Declares the row binding for the document_list_item layout: a thumbnail image view, a title text
 * view, and three bindable values, namely the DocumentCategory item, the row's position and the
 * currently selected position. Setters are abstract, so a subclass decides how a change redraws
 * the row; getters just return the fields. Every inflate and bind helper ends at inflateInternal
 * or bind with the document_list_item layout, using DataBindingUtil's default component when none
 * is given.
 */
package com.jaltezo.sdk.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.jaltezo.sdk.R;
import com.jaltezo.sdk.data.models.DocumentCategory;

public abstract class DocumentListItemBinding extends ViewDataBinding {

    @NonNull
    public final androidx.appcompat.widget.AppCompatImageView thumbnail;
    @NonNull
    public final com.jaltezo.common.ui.JalteZoTextView tvTitle;
    @Bindable
    public DocumentCategory mItem;
    @Bindable
    public Integer mPosition;
    /**
     * The implementation compares this with mPosition using Objects.equals to decide whether the
     * row is highlighted. Both being null also counts as a match.
     */
    @Bindable
    public Integer mSelectedPosition;

    public DocumentListItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , androidx.appcompat.widget.AppCompatImageView thumbnail
        , com.jaltezo.common.ui.JalteZoTextView tvTitle
    ) {
        // _localFieldCount is the number of observable fields the subclass tracks.
        // DocumentListItemBindingImpl passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.thumbnail = thumbnail;
        this.tvTitle = tvTitle;
    }

    /**
     * DocumentListItemBindingImpl stores the value, sets dirty bit 0x1 and requests a rebind.
     * setPosition and setSelectedPosition do the same with 0x2 and 0x4.
     */
    public abstract void setItem(@Nullable com.jaltezo.sdk.data.models.DocumentCategory Item);

    @Nullable
    public com.jaltezo.sdk.data.models.DocumentCategory getItem() {
        return mItem;
    }

    public abstract void setPosition(@Nullable java.lang.Integer Position);

    @Nullable
    public java.lang.Integer getPosition() {
        return mPosition;
    }

    public abstract void setSelectedPosition(@Nullable java.lang.Integer SelectedPosition);

    @Nullable
    public java.lang.Integer getSelectedPosition() {
        return mSelectedPosition;
    }


    @NonNull
    public static DocumentListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent the row is inflated detached. An adapter usually calls the parent
        // overload instead.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    public static DocumentListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }


    @NonNull
    @Deprecated
    public static DocumentListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return (DocumentListItemBinding)inflateInternal(inflater, R.layout.document_list_item, root, attachToRoot, component);
    }


    @NonNull
    @Deprecated
    public static DocumentListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // A null parent with attachToRoot false inflates the view detached, with no layout params
        // taken from a parent.
        return (DocumentListItemBinding)inflateInternal(inflater, R.layout.document_list_item, null, false, component);
    }


    /**
     * The view must be the root of a document_list_item layout for the cast to succeed.
     */
    public static DocumentListItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }


    @Deprecated
    public static DocumentListItemBinding bind(@NonNull View view, @Nullable Object component) {
        return (DocumentListItemBinding)bind(component, view, R.layout.document_list_item);
    }
}
