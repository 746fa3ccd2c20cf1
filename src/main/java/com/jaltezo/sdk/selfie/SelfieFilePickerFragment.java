/*
 * Opens a file picker for a selfie image in a dialog fragment and records the picker's outcome and
 * timing in the journey. It shares the activity-scoped JourneyViewModel and keeps a
 * SelfieViewModel in its own store, built by a factory that also receives the journey view model.
 * onCreate records the start time, marks the upload as started and skipping as allowed, then
 * launches a picker limited to image MIME types. resetPickerState clears the media metadata and
 * the skip flag, logs the time spent and posts a pop event.
 */
package com.jaltezo.sdk.selfie;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.functions.Function0;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.FragmentViewModelLazyKt;

import com.jaltezo.common.events.PopUpEvent;
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger;
import com.jaltezo.sdk.data.models.StepMetadata;
import com.jaltezo.sdk.journey2.JourneyViewModel;
import com.jaltezo.sdk.journey.filepicker.DefaultFilePicker;
import com.jaltezo.sdk.journey.filepicker.GalleryFilePicker;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

public final class SelfieFilePickerFragment extends androidx.fragment.app.DialogFragment {
    public long startTimeMillis;
    /**
     * Scoped to the activity's store, extras and default factory, so it is the same instance that
     * any other user of the activity's store receives for this class.
     */
    private final kotlin.Lazy journeyViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(JourneyViewModel.class), new ViewModelStoreProvider(this), new CreationExtrasProvider(null, this), new ViewModelFactoryProvider(this));
    private final kotlin.Lazy pickerViewModel;

    static final class ConfirmationFactory extends Lambda implements Function0 {
        final SelfieFilePickerFragment fragment;

        ConfirmationFactory(SelfieFilePickerFragment selfieFilePickerFragment) {
            super(0);
            this.fragment = selfieFilePickerFragment;
        }

        @Override
        public Object invoke() {
            Application application = this.fragment.requireActivity().getApplication();
            Intrinsics.checkNotNullExpressionValue(application, "getApplication(...)");
            return new SelfieViewModel.ConfirmationViewModelFactory(application, this.fragment.getJourneyViewModel());
        }
    }

    public SelfieFilePickerFragment() {
        ConfirmationFactory factoryProducer = new ConfirmationFactory(this);
        FragmentProvider ownerProducer = new FragmentProvider(this);
        // A single lazy owner is shared by the store and extras producers, so both resolve the
        // same owner. NONE means no synchronization, so the owner must be resolved from one
        // thread.
        kotlin.Lazy ownerDelegate = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, new StoreOwnerProvider(ownerProducer));
        this.pickerViewModel = FragmentViewModelLazyKt.createViewModelLazy(this, Reflection.getOrCreateKotlinClass(SelfieViewModel.class), new PickerStoreProvider(ownerDelegate), new PickerCreationExtrasProvider(null, ownerDelegate), factoryProducer);
    }

    public static final void resetPickerState(SelfieFilePickerFragment fragment) {
        StepMetadata stepMetadata = fragment.getJourneyViewModel().stepMetadata;
        // Empty strings clear the chosen media source and capture type in the journey metadata.
        stepMetadata.setMediaSource("");
        stepMetadata.setCaptureType("");
        fragment.logPickerSpentTime();
        fragment.getJourneyViewModel().skipAllowed.setValue(Boolean.FALSE);
        fragment.getJourneyViewModel().navEvents.setValue(new PopUpEvent());
    }

    public final JourneyViewModel getJourneyViewModel() {
        return (JourneyViewModel) this.journeyViewModel.getValue();
    }

    public final SelfieViewModel getPickerViewModel() {
        return (SelfieViewModel) this.pickerViewModel.getValue();
    }

    public final void logPickerSpentTime() {
        // Only the first flag is set; the others are the defaults.
        ArrayList metricDimensions = getJourneyViewModel().buildMetricDimensions(true, false, false, false, 0, 0);
        // The logger receives the start time set in onCreate, not a duration.
        JalteZoSDKMetricLogger.INSTANCE.logTimeElapsedMetricEvent("file_picker_screen_spent_time", metricDimensions, this.startTimeMillis);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.startTimeMillis = System.currentTimeMillis();
        getJourneyViewModel().uploadStarted.setValue(Boolean.TRUE);
        getJourneyViewModel().skipAllowed.setValue(Boolean.TRUE);
        // These are the only types offered; the same list goes to whichever picker is chosen
        // below.
        String[] mimeTypes = new String[]{"image/jpeg", "image/png", "image/exif", "image/heic", "image/heif", "image/jpg", "image/bmp"};
        boolean testClassPresent = false;
        try {
            Class.forName("com.jaltezo.sdk.testing.ui.initiate.InitiateActivity");
            testClassPresent = true;
        } catch (ClassNotFoundException e) {
            // Not on the classpath: not a testing build.
        }
        // Android 10 (Q) and later use the user test-harness check, and earlier versions use the
        // older check. The presence of the test class also counts as testing.
        boolean isTesting = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? ActivityManager.isRunningInUserTestHarness() : ActivityManager.isRunningInTestHarness();
        if (!isTesting) {
            if (testClassPresent) {
                isTesting = true;
            }
        }
        (isTesting ? new GalleryFilePicker() : new DefaultFilePicker()).attachTo(this).setMimeTypes(mimeTypes).setCallback(new GalleryResultHandler(this)).launch();
    }
}
