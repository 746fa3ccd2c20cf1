/*
 * Adapts the generated binding's static three-argument inflate method into a Kotlin Function3, so
 * the fragment base class can inflate the video player layout from an inflater, a parent and an
 * attach flag. The single shared INSTANCE holds no state. Unboxing the third argument throws if it
 * is null.
 */
package com.jaltezo.sdk.documentcategory;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.jaltezo.sdk.databinding.FragmentJaltezoSdkVideoPlayerBinding;

import kotlin.jvm.functions.Function3;

import kotlin.jvm.internal.FunctionReferenceImpl;

public final class VideoPlayerBindingInflater extends FunctionReferenceImpl implements Function3 {

    public static final VideoPlayerBindingInflater INSTANCE = new VideoPlayerBindingInflater();

    public VideoPlayerBindingInflater() {
        super(3, FragmentJaltezoSdkVideoPlayerBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Lcom/jaltezo/sdk/databinding/FragmentJaltezoSdkVideoPlayerBinding;", 0);
    }

    @Override
    public Object invoke(Object inflater, Object parent, Object attach) {
        LayoutInflater layoutInflater = (LayoutInflater) inflater;
        ViewGroup viewGroup = (ViewGroup) parent;
        boolean attachToParent = (Boolean) attach;
        return FragmentJaltezoSdkVideoPlayerBinding.inflate(layoutInflater, viewGroup, attachToParent);
    }
}
