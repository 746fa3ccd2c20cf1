/*
 * Opens a file picker for document upload and reports the time spent in it as a metric. The
 * journey view model is scoped to the host activity's store, factory and extras. The document view
 * model is scoped to this fragment through a lazily resolved owner and is built by a factory that
 * needs the journey view model. onCreate records the start time, marks the upload as started and
 * skipping as allowed, then picks a picker implementation and launches it. resetSelection reverses
 * that state and navigates away.
 */
package com.jaltezo.sdk.document.capture;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentViewModelLazyKt;

import com.jaltezo.common.events.PopUpEvent;
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger;
import com.jaltezo.sdk.journey2.JourneyViewModel;
import com.jaltezo.sdk.journey.filepicker.DefaultFilePicker;
import com.jaltezo.sdk.journey.filepicker.GalleryFilePicker;

import java.util.ArrayList;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

public final class FilePickerFragment extends DialogFragment {
    public final Lazy sdkViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(JourneyViewModel.class), new FragmentViewModelStoreProvider(this), new FragmentCreationExtrasProvider(null, this), new FragmentViewModelFactoryProvider(this));
    /**
     * Wall-clock milliseconds set in onCreate; logPickerTimeSpent measures elapsed time from this
     * value.
     */
    public long startTimeMillis;
    /**
     * Fragment-scoped DocumentViewModel lazy, assigned in the constructor.
     */
    public final Lazy pickerViewModelLazy;

    public final JourneyViewModel getSdkViewModel() {
        return (JourneyViewModel) this.sdkViewModelLazy.getValue();
    }

    public final void logPickerTimeSpent() {
        ArrayList eventsDimensions = this.getSdkViewModel().buildMetricDimensions(true);
        JalteZoSDKMetricLogger.INSTANCE.logTimeElapsedMetricEvent("file_picker_screen_spent_time", eventsDimensions, this.startTimeMillis);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The start time is taken before the picker launches, so the logged time includes the
        // whole picker session.
        this.startTimeMillis = System.currentTimeMillis();
        this.getSdkViewModel().uploadStarted.setValue(true);
        this.getSdkViewModel().skipAllowed.setValue(true);
        boolean isUserTestHarness = false;
        // The testing activity is only on the classpath in test builds
        try {
            Class.forName("com.jaltezo.sdk.testing.ui.initiate.InitiateActivity");
            isUserTestHarness = true;
        } catch (ClassNotFoundException e) {
            isUserTestHarness = false;
        }
        // On API 29 (Q) and above the user-test-harness check is used, and below it the older
        // test-harness check. Either check, or the presence of the testing activity, selects the
        // gallery picker over the default one, which is then given the PDF and image MIME types
        // and the selection callback.
        boolean isRunningInTestHarness = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ActivityManager.isRunningInUserTestHarness() : ActivityManager.isRunningInTestHarness();
        (isRunningInTestHarness || isUserTestHarness ? new GalleryFilePicker() : new DefaultFilePicker()).attachTo(this).setMimeTypes(new String[]{"application/pdf", "image/jpeg", "image/png", "image/heic", "image/heif", "image/exif", "image/jpg", "image/bmp"}).setCallback(new GalleryImageSelectedHandler(this)).launch();
    }

    /**
     * Blanks the media source and capture type, logs time spent, disallows skipping, and then
     * posts a PopUpEvent to the navigation events.
     */
    public static final void resetSelection(FilePickerFragment fragment) {
        fragment.getSdkViewModel().stepMetadata.setMediaSource("");
        fragment.getSdkViewModel().stepMetadata.setCaptureType("");
        fragment.logPickerTimeSpent();
        fragment.getSdkViewModel().skipAllowed.setValue(false);
        fragment.getSdkViewModel().navEvents.setValue(new PopUpEvent());
    }

    public FilePickerFragment() {
        // The factory touches requireActivity and the journey view model only when the document
        // view model is first created, so the fragment must be attached by then or requireActivity
        // throws.
        Function0 factoryProducer = new Function0() {
            @Override
            public Object invoke() {
                Application application = FilePickerFragment.this.requireActivity().getApplication();
                JourneyViewModel journeyViewModel = FilePickerFragment.this.getSdkViewModel();
                return new DocumentViewModel.DocumentViewModelFactory(application, journeyViewModel);
            }
        };
        FragmentOwnerProvider ownerProducer = new FragmentOwnerProvider(this);
        // LazyThreadSafetyMode.NONE resolves the owner without synchronization, so this lazy must
        // be read from a single thread.
        Lazy ownerDelegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new StoreOwnerProvider(ownerProducer));
        // The store and extras providers read the same ownerDelegate, so both refer to one owner,
        // this fragment.
        this.pickerViewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(DocumentViewModel.class), new ViewModelStoreProvider(ownerDelegate), new CreationExtrasProvider(null, ownerDelegate), factoryProducer);
    }
}
