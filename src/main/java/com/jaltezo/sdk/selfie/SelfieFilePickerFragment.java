package com.jaltezo.sdk.selfie;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.fragment.app.u0_2;

import com.jaltezo.common.events.PopUpEvent;
import com.jaltezo.sdk.data.metrics.JalteZoSDKMetricLogger;
import com.jaltezo.sdk.data.models.StepMetadata;
import com.jaltezo.sdk.journey2.JourneyViewModel;
import com.jaltezo.sdk.journey.filepicker.DefaultFilePicker;
import com.jaltezo.sdk.journey.filepicker.GalleryFilePicker;

import java.util.ArrayList;

import wc.k_2;
import wc.z_2;

/**
 * Opens a file picker for a selfie as soon as the fragment is created and logs how long the picker
 * screen stayed open.
 */
public final class SelfieFilePickerFragment extends androidx.fragment.app.m_2 {
    public long startTimeMillis;
    /**
     * The store, extras and factory providers all come from the host activity, so this
     * JourneyViewModel is the activity's shared instance.
     */
    public final hc.d_2 selfieViewModel = u0_2.b(this, z_2.b(JourneyViewModel.class), new ViewModelStoreProvider(this), new CreationExtrasProvider(null, this), new ViewModelFactoryProvider(this));
    public final hc.d_2 pickerViewModel;

    static final class ConfirmationFactory extends wc.l_2 implements vc.a_2 {
        final SelfieFilePickerFragment this$0;

        ConfirmationFactory(SelfieFilePickerFragment selfieFilePickerFragment) {
            super(0);
            this.this$0 = selfieFilePickerFragment;
        }

        @Override
        public Object invoke() {
            Application application = this.this$0.requireActivity().getApplication();
            k_2.e(application, "getApplication(...)");
            return new SelfieViewModel.ConfirmationViewModelFactory(application, this.this$0.getSelfieViewModel());
        }
    }

    public SelfieFilePickerFragment() {
        ConfirmationFactory factoryProducer = new ConfirmationFactory(this);
        FragmentProvider ownerProducer = new FragmentProvider(this);
        hc.d_2 owner$delegate = hc.e_2.a(hc.f_2.NONE, new StoreOwnerProvider(ownerProducer));
        // The picker view model lives in this fragment's own store, because FragmentProvider
        // returns the fragment as owner. Its factory reads the journey view model.
        this.pickerViewModel = u0_2.b(this, z_2.b(SelfieViewModel.class), new PickerStoreProvider(owner$delegate), new PickerCreationExtrasProvider(null, owner$delegate), factoryProducer);
    }

    /**
     * Clears media source and capture type to empty strings, logs the time spent, and turns
     * skipping off before the pop-up event is posted.
     */
    public static final void resetPickerState(SelfieFilePickerFragment this$0) {
        StepMetadata stepMetadata = this$0.getSelfieViewModel().stepMetadata;
        stepMetadata.setMediaSource("");
        stepMetadata.setCaptureType("");
        this$0.logPickerSpentTime();
        this$0.getSelfieViewModel().skipAllowed.setValue(Boolean.FALSE);
        this$0.getSelfieViewModel().navEvents.setValue(new PopUpEvent());
    }

    public final JourneyViewModel getSelfieViewModel() {
        return (JourneyViewModel) this.selfieViewModel.getValue();
    }

    public final void logPickerSpentTime() {
        // Only the first flag is passed; the remaining parameters take their defaults.
        ArrayList metricDimensions = JourneyViewModel.buildMetricDimensions$default(getSelfieViewModel(), true, false, false, false, 0, 0, 62, null);
        // Measures from startTimeMillis, which stays 0 until onCreate sets it.
        JalteZoSDKMetricLogger.INSTANCE.logTimeElapsedMetricEvent("file_picker_screen_spent_time", metricDimensions, this.startTimeMillis);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.startTimeMillis = System.currentTimeMillis();
        // Both flags are set to true while the picker is open; resetPickerState sets skipAllowed
        // back to false.
        getSelfieViewModel().uploadStarted.setValue(Boolean.TRUE);
        getSelfieViewModel().skipAllowed.setValue(Boolean.TRUE);
        String[] mimeTypes = new String[]{"image/jpeg", "image/png", "image/exif", "image/heic", "image/heif", "image/jpg", "image/bmp"};
        boolean testClassPresent = false;
        // If this class is on the classpath, the build counts as a testing build.
        try {
            Class.forName("com.jaltezo.sdk.testing.ui.initiate.InitiateActivity");
            testClassPresent = true;
        } catch (ClassNotFoundException e) {
            // Not on the classpath: not a testing build.
        }
        // isRunningInUserTestHarness exists only from API 29; older devices use the earlier call.
        boolean isTesting = Build.VERSION.SDK_INT >= 29 ? ActivityManager.isRunningInUserTestHarness() : ActivityManager.isRunningInTestHarness();
        // A testing build or test harness gets GalleryFilePicker; every other run gets
        // DefaultFilePicker. Either way, the accepted image MIME types and the result handler are
        // the same.
        if (!isTesting) {
            if (testClassPresent) {
                isTesting = true;
            }
        }
        (isTesting ? new GalleryFilePicker() : new DefaultFilePicker()).attachTo(this).setMimeTypes(mimeTypes).setCallback(new GalleryResultHandler(this)).launch();
    }
}
