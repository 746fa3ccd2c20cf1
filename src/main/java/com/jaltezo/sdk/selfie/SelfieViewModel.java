package com.jaltezo.sdk.selfie;

import android.app.Application;
import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import com.jaltezo.common.LoadingViewModel;
import com.jaltezo.common.events.NavEvent;
import com.jaltezo.common.events.SingleLiveEvent;
import com.jaltezo.common.extensions.ContextExtensionsKt;
import com.jaltezo.common.log.Log;
import com.jaltezo.common.transcoder.SessionRecorder;
import com.jaltezo.sdk.JalteZoInternal;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.data.models.StepRetry;
import com.jaltezo.sdk.journey.steps.selfie.SelfieProcessorResponse;
import com.jaltezo.sdk.journey.steps.selfie.SelfieSmartProcessor;
import com.jaltezo.sdk.journey2.JourneyViewModel;
import com.jaltezo.sdk.journey2.RecycleBitmapCallback;
import com.jaltezo.sdk.journey.events.StepNavEvent;
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;

import java.io.ByteArrayOutputStream;

/**
 * Selfie capture state: the rotated captured bitmap, the retry count and the LiveData the selfie
 * screens observe. Finished captures are handed to the shared JourneyViewModel.
 */
public final class SelfieViewModel extends LoadingViewModel {
    public final MutableLiveData<Boolean> actionFlag;
    public final SingleLiveEvent<String> errorMessages;
    public MutableLiveData<Boolean> loading;
    public final SingleLiveEvent<NavEvent> navEvents;
    public final MutableLiveData<Boolean> processing;
    public MutableLiveData<String> subTitle;
    public final SingleLiveEvent<StepRetry> retryEvents;
    public final MutableLiveData<String> instructions;
    public final MutableLiveData<String> uploadButtonText;
    public final JourneyViewModel journeyViewModel;
    public SelfieProcessorResponse lastResponse;
    public Step.SelfieActionType actionType;
    public SessionRecorder sessionRecorder;
    public int retryCount;
    public SelfieSmartProcessor smartProcessor;
    public Bitmap capturedBitmap;
    public final SelfieStrings strings;
    public CircleOverlayGraphic overlay;

    /**
     * Needed because the view model takes a JourneyViewModel. It ignores modelClass and always
     * builds a SelfieViewModel, so request only that class from it.
     */
    public static final class ConfirmationViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {
        public final Application application;
        public final JourneyViewModel journeyViewModel;

        public ConfirmationViewModelFactory(Application application, JourneyViewModel journeyViewModel) {
            super(application);
            Intrinsics.checkNotNullParameter(application, "application");
            Intrinsics.checkNotNullParameter(journeyViewModel, "journeyViewModel");
            this.application = application;
            this.journeyViewModel = journeyViewModel;
        }

        public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
            Intrinsics.checkNotNullParameter(modelClass, "modelClass");
            Intrinsics.checkNotNullParameter(extras, "extras");
            return (T) (new SelfieViewModel(this.application, this.journeyViewModel));
        }
    }

    /**
     * Inner class so it can call getApplication() on the outer instance. Each label is resolved
     * once, at construction.
     */
    public final class SelfieStrings {
        public final MutableLiveData<String> nextLabel;
        public final MutableLiveData<String> recaptureLabel;
        public final MutableLiveData<String> confirmDetailLabel;

        public SelfieStrings() {
            Application app = SelfieViewModel.this.getApplication();
            Intrinsics.checkNotNullExpressionValue(app, "getApplication(...)");
            String label = ContextExtensionsKt.getWhiteLabelString(app, R.string.next);
            this.nextLabel = new MutableLiveData<>(label);
            app = SelfieViewModel.this.getApplication();
            Intrinsics.checkNotNullExpressionValue(app, "getApplication(...)");
            label = ContextExtensionsKt.getWhiteLabelString(app, R.string.recapture_document);
            this.recaptureLabel = new MutableLiveData<>(label);
            app = SelfieViewModel.this.getApplication();
            Intrinsics.checkNotNullExpressionValue(app, "getApplication(...)");
            label = ContextExtensionsKt.getWhiteLabelString(app, R.string.selfie_confirm_header);
            new MutableLiveData<>(label);
            app = SelfieViewModel.this.getApplication();
            Intrinsics.checkNotNullExpressionValue(app, "getApplication(...)");
            label = ContextExtensionsKt.getWhiteLabelString(app, R.string.selfie_confirm_detail);
            this.confirmDetailLabel = new MutableLiveData<>(label);
        }
    }

    public SelfieViewModel(Application application, JourneyViewModel journeyViewModel) {
        super(application, JalteZoInternal.INSTANCE.getTheme());
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(journeyViewModel, "journeyViewModel");
        this.journeyViewModel = journeyViewModel;
        this.navEvents = new SingleLiveEvent();
        this.processing = new MutableLiveData(false);
        new MutableLiveData(false);
        this.errorMessages = new SingleLiveEvent();
        this.retryEvents = new SingleLiveEvent();
        // Taken from the journey's current step at construction. It is null when there is no
        // current step.
        Step.ProcessingStep currentStep = journeyViewModel.getCurrentStep();
        String text = currentStep != null ? currentStep.getInCameraInstructions() : null;
        this.instructions = new MutableLiveData(text);
        Application app = this.getApplication();
        Intrinsics.checkNotNullExpressionValue(app, "getApplication(...)");
        text = ContextExtensionsKt.getWhiteLabelString(app, R.string.camera_upload_button_text_android);
        this.uploadButtonText = new MutableLiveData(text);
        // Copies allowFileUpload's value at construction; nothing here keeps the two in step
        // afterwards.
        this.actionFlag = new MutableLiveData(journeyViewModel.getAllowFileUpload().getValue());
        this.loading = new MutableLiveData(false);
        this.subTitle = new MutableLiveData("");
        text = ContextExtensionsKt.getWhiteLabelString(application, R.string.selfie_in_camera_sub_title);
        new MutableLiveData(text);
        // Starts as OBJECT_NOT_FOUND, so no face counts as found before any processing.
        this.lastResponse = SelfieProcessorResponse.OBJECT_NOT_FOUND;
        this.strings = new SelfieStrings();
    }

    /**
     * Rotates the photo by -90 degrees, stores it, and submits it on viewModelScope, so the work
     * is cancelled together with the view model.
     */
    public final void processSelfieBitmap(Bitmap capturedPhoto) {
        Intrinsics.checkNotNullParameter(capturedPhoto, "capturedPhoto");

        @DebugMetadata(c = "com.jaltezo.sdk.journey.steps.selfie.JalteZoSDKSelfieViewModel$processSelfieBitmap$1", f = "JalteZoSDKSelfieViewModel.kt", l = {}, m = "invokeSuspend")
        final class ProcessSelfieTask extends SuspendLambda implements Function2 {
            ProcessSelfieTask(Continuation<? super ProcessSelfieTask> completion) {
                super(2, (Continuation) completion);
            }

            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                return (Continuation<Unit>) (Continuation) new ProcessSelfieTask((Continuation) completion);
            }

            public Object invoke(Object p1, Object p2) {
                return new ProcessSelfieTask((Continuation) p2).invokeSuspend(Unit.INSTANCE);
            }

            public final Object invokeSuspend(Object result) {
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                // Rotation comes before submit, so the recorded resolution is the rotated size:
                // 640x480 becomes 480x640.
                SelfieViewModel.this.capturedBitmap = BitmapEncoder.BitmapTransform.rotate(capturedPhoto, -90.0F);
                try {
                    SelfieViewModel viewModel = SelfieViewModel.this;
                    Bitmap bitmap = viewModel.capturedBitmap;
                    Intrinsics.checkNotNull(bitmap);
                    viewModel.journeyViewModel.stepState.setValue(Step.StepState.Camera);
                    viewModel.submitSelfie(bitmap);
                } catch (Exception e) {
                    SelfieViewModel viewModel = SelfieViewModel.this;
                    viewModel.retryCount = viewModel.retryCount + 1;
                    viewModel.retryEvents.setValue(new StepRetry(null, e.getMessage(), 1 >= SelfieViewModel.this.retryCount));
                }

                return Unit.INSTANCE;
            }
        }

        // Launch mask 3 (binary 11) keeps the default context and start mode of viewModelScope.
        BuildersKt.launch$default(ViewModelKt.getViewModelScope((ViewModel) this), null, null, new ProcessSelfieTask(null), 3, null);
    }

    /**
     * Acts only while the journey's current step is a Selfie step. Otherwise the bitmap is
     * ignored.
     */
    public final void submitSelfie(Bitmap bitmap) {
        JourneyViewModel journey = this.journeyViewModel;
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Log.INSTANCE.recordMethod();
        Step.ProcessingStep currentStep = journey.currentStep;
        if ((currentStep != null ? currentStep.getStepType() : null) == Step.StepType.Selfie) {
            // Recorded as width "x" height, e.g. "480x640". The NFC fields are cleared because a
            // selfie carries no NFC read.
            journey.captureMetadata.setImageResolution(bitmap.getWidth() + "x" + bitmap.getHeight());
            journey.captureMetadata.setNfcVendor(null);
            journey.captureMetadata.setNfcSDKVersionNumber(null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // The JPEG bytes, at quality 90, are kept on the journey alongside the bitmap itself.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            journey.capturedBitmap = bitmap;
            journey.capturedImageBytes = stream.toByteArray();
            Object skipConfirm = journey.skipConfirmScreen.getValue();
            Boolean yes = Boolean.TRUE;
            // Anything but Boolean.TRUE, including null, shows the Confirm screen. Only an
            // explicit true skips straight to upload.
            if (!Intrinsics.areEqual(skipConfirm, yes)) {
                journey.navEvents.setValue(new StepNavEvent(currentStep.getStepType(), CollectionsKt.listOf(Step.StepState.Confirm), false, 4));
            } else {
                journey.loadingState.isLoading.setValue(yes);
                // Default mask 7 (binary 0111) uses defaults for the first three arguments, so
                // only the callback is taken from this call.
                JourneyViewModel.processUploadAsync$default(journey, null, null, false, new RecycleBitmapCallback(journey, currentStep, bitmap), 7, null);
            }
        }
    }
}
