/*
 * Holds the selfie step's screen state as LiveData and moves a captured photo into the journey.
 * processSelfieBitmap rotates a camera frame on viewModelScope and hands it to submitSelfie.
 * submitSelfie records the image size, stores the bitmap and its JPEG bytes on the shared
 * JourneyViewModel, and either navigates to the confirm state or submits at once. The confirm
 * screen's Next goes through submitConfirmedSelfie, which calls processNextStep with a
 * RecycleBitmapsAction as its callback. capturedBitmap is the state shared with the action
 * classes, which resubmit it or recycle it and set it to null.
 */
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
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

public final class SelfieViewModel extends LoadingViewModel {
    /**
     * Copies the journey's allowFileUpload value once, in the constructor; later changes to that
     * LiveData do not reach this one.
     */
    public final MutableLiveData<Boolean> actionFlag;
    public final SingleLiveEvent<String> errorMessages;
    public MutableLiveData<Boolean> loading;
    public final SingleLiveEvent<NavEvent> navEvents;
    public final MutableLiveData<Boolean> processing;
    /**
     * Starts empty and is set by setMessage to the guidance for the latest processor response.
     */
    public MutableLiveData<String> subTitle;
    public final SingleLiveEvent<StepRetry> retryEvents;
    public final MutableLiveData<String> instructions;
    public final MutableLiveData<String> uploadButtonText;
    public final JourneyViewModel journeyViewModel;
    public SelfieProcessorResponse lastResponse;
    public Step.SelfieActionType actionType;
    public SessionRecorder sessionRecorder;
    /**
     * Raised by one for each failed submit in processSelfieBitmap, where it decides the StepRetry
     * flag.
     */
    public int retryCount;
    public SelfieSmartProcessor smartProcessor;
    /**
     * Set to the rotated frame by processSelfieBitmap. The camera actions read it to resubmit, and
     * RecycleBitmapsAction recycles it and sets it to null.
     */
    public Bitmap capturedBitmap;
    public final SelfieStrings strings;
    public CircleOverlayGraphic overlay;

    /**
     * Needed because the view model's constructor takes a JourneyViewModel, which the plain
     * AndroidViewModelFactory cannot supply. create ignores modelClass and always builds a
     * SelfieViewModel, so the cast holds only when SelfieViewModel is requested.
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
     * Inner class so that it can reach the enclosing view model's application. It must therefore
     * be built after that view model's super constructor has run, as the constructor does.
     */
    public final class SelfieStrings {
        public final MutableLiveData<String> nextLabel;
        public final MutableLiveData<String> recaptureLabel;
        public final MutableLiveData<String> confirmDetailLabel;
        /** The video upload's progress line on the confirm screen. */
        public final MutableLiveData<String> progressText = new MutableLiveData<>("");

        /**
         * Each label is looked up once through getWhiteLabelString and held in LiveData for
         * screens to observe.
         */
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

    /**
     * instructions holds the current step's in-camera instructions, or null when the journey has
     * no current step. The theme given to LoadingViewModel is read from JalteZoInternal at
     * construction.
     */
    public SelfieViewModel(Application application, JourneyViewModel journeyViewModel) {
        super(application, JalteZoInternal.theme);
        Intrinsics.checkNotNullParameter(application, "application");
        Intrinsics.checkNotNullParameter(journeyViewModel, "journeyViewModel");
        this.journeyViewModel = journeyViewModel;
        this.navEvents = new SingleLiveEvent();
        this.processing = new MutableLiveData(false);
        new MutableLiveData(false);
        this.errorMessages = new SingleLiveEvent();
        this.retryEvents = new SingleLiveEvent();
        Step.ProcessingStep currentStep = journeyViewModel.getCurrentStep();
        String text = currentStep != null ? currentStep.getInCameraInstructions() : null;
        this.instructions = new MutableLiveData(text);
        Application app = this.getApplication();
        Intrinsics.checkNotNullExpressionValue(app, "getApplication(...)");
        text = ContextExtensionsKt.getWhiteLabelString(app, R.string.camera_upload_button_text_android);
        this.uploadButtonText = new MutableLiveData(text);
        this.actionFlag = new MutableLiveData(journeyViewModel.getAllowFileUpload().getValue());
        this.loading = new MutableLiveData(false);
        this.subTitle = new MutableLiveData("");
        text = ContextExtensionsKt.getWhiteLabelString(application, R.string.selfie_in_camera_sub_title);
        new MutableLiveData(text);
        this.lastResponse = SelfieProcessorResponse.OBJECT_NOT_FOUND;
        this.strings = new SelfieStrings();
    }

    /**
     * Runs on viewModelScope. It rotates the photo by -90 degrees into capturedBitmap, then sets
     * the step state to Camera and submits it. Exceptions from the state change or the submit
     * become retry events rather than failing the coroutine.
     */
    public final void processSelfieBitmap(Bitmap capturedPhoto) {
        Intrinsics.checkNotNullParameter(capturedPhoto, "capturedPhoto");

        @DebugMetadata(c = "com.jaltezo.sdk.journey.steps.selfie.JalteZoSDKSelfieViewModel$processSelfieBitmap$1", f = "JalteZoSDKSelfieViewModel.kt", l = {}, m = "invokeSuspend")
        final class ProcessSelfieTask extends SuspendLambda implements Function2<Object, Object, Object> {
            ProcessSelfieTask(Continuation<? super ProcessSelfieTask> completion) {
                super(2, (Continuation) completion);
            }

            public final Continuation<Unit> create(Object value, Continuation<?> completion) {
                return (Continuation<Unit>) (Continuation) new ProcessSelfieTask((Continuation) completion);
            }

            public Object invoke(Object scope, Object completion) {
                return new ProcessSelfieTask((Continuation) completion).invokeSuspend(Unit.INSTANCE);
            }

            public final Object invokeSuspend(Object result) {
                IntrinsicsKt.getCOROUTINE_SUSPENDED();
                ResultKt.throwOnFailure(result);
                // The rotation is outside the try, so only failures after it are turned into retry
                // events.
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
                    // The StepRetry flag is true only while retryCount is at most 1: true after
                    // the first failure (count 1), false after the second (count 2).
                    viewModel.retryEvents.setValue(new StepRetry(null, e.getMessage(), 1 >= SelfieViewModel.this.retryCount));
                }

                return Unit.INSTANCE;
            }
        }

        // The default context and start mode of viewModelScope.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProcessSelfieTask(null));
    }

    /**
     * Acts only when the journey's current step is a Selfie step; for any other step, or none,
     * nothing is stored or sent.
     */
    public final void submitSelfie(Bitmap bitmap) {
        JourneyViewModel journey = this.journeyViewModel;
        Intrinsics.checkNotNullParameter(bitmap, "bitmap");
        Log.INSTANCE.recordMethod();
        Step.ProcessingStep currentStep = journey.currentStep;
        if ((currentStep != null ? currentStep.getStepType() : null) == Step.StepType.Selfie) {
            // Width comes first, then height: a bitmap 720 wide and 1280 high gives 720x1280.
            journey.stepMetadata.setImageResolution(bitmap.getWidth() + "x" + bitmap.getHeight());
            journey.stepMetadata.setNfcVendor(null);
            journey.stepMetadata.setNfcSDKVersionNumber(null);
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // JPEG at quality 90 of 100; the stream is in memory, so toByteArray takes all of it
            // at once.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            journey.capturedBitmap = bitmap;
            journey.capturedImageBytes = stream.toByteArray();
            Object skipConfirm = journey.skipConfirmScreen.getValue();
            Boolean yes = Boolean.TRUE;
            // Only an explicit TRUE skips confirmation; false or null navigates to the Confirm
            // state. currentStep cannot be null here, because its step type matched Selfie.
            if (!Intrinsics.areEqual(skipConfirm, yes)) {
                journey.navEvents.setValue(new StepNavEvent(currentStep.getStepType(), CollectionsKt.listOf(Step.StepState.Confirm), false, 4));
            } else {
                // isSubmitting is raised before processNextStep. The callback is given the
                // journey, the step and the bitmap.
                journey.journeyEvents.isSubmitting.setValue(yes);
                // The default arguments for the first three; only the callback is this call's.
                journey.processNextStep(null, new HashMap<>(), false, new RecycleBitmapCallback(journey, currentStep, bitmap));
            }
        }
    }
    /** Shows the guidance for the processor's response (and the challenge asked for) as the subtitle. */
    public final void setMessage(SelfieProcessorResponse response, Step.SelfieActionType action) {
        int message;
        switch (response) {
            case OBJECT_NOT_FOUND: message = R.string.selfie_no_face_detected; break;
            case TOO_FAR: message = R.string.selfie_face_too_far; break;
            case TOO_CLOSE: message = R.string.selfie_face_too_close; break;
            case NOT_ALIGNED: message = R.string.selfie_face_not_aligned; break;
            // Only Smile gets the smile prompt; every other action, null included, gets the blink
            // prompt.
            case PERFORM_ACTION: message = action == Step.SelfieActionType.Smile ? R.string.selfie_smile : R.string.selfie_blink; break;
            case COMPLETED: message = R.string.hold_steady; break;
            case AUTO_CAPTURE: message = R.string.selfie_completed; break;
            // Any response without a case above falls back to the failure message.
            default: message = R.string.selfie_failed;
        }
        // The string is looked up on every call, so the subtitle follows the latest response.
        this.subTitle.setValue(ContextExtensionsKt.getWhiteLabelString(getApplication(), message));
    }

    /** Submits a selfie picked from the gallery, on viewModelScope. */
    public final void processUploadedImage(Bitmap bitmap) {
        // Uses viewModelScope with the default context and start mode, as processSelfieBitmap
        // does, so the work is cancelled when the view model is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProcessUploadedImageContinuation(this, bitmap, null));
    }

    /** The confirm screen's Next: uploads the selfie as the skip-confirm path does, then recycles its bitmaps. */
    public final void submitConfirmedSelfie() {
        JourneyViewModel journey = this.journeyViewModel;
        // Unlike submitSelfie, this neither checks the step type nor encodes the bitmap again. The
        // current step may be null, and RecycleBitmapsAction checks for that before using it.
        journey.journeyEvents.isSubmitting.setValue(Boolean.TRUE);
        journey.processNextStep(null, new HashMap<>(), false, new RecycleBitmapsAction(this, journey.currentStep));
    }

    /** The capture screen's upload button: opens the gallery picker of the selfie step. */
    public final void openGallery() {
        this.journeyViewModel.navEvents.setValue(new StepNavEvent(Step.StepType.Selfie, CollectionsKt.listOf(Step.StepState.Gallery), false));
    }
}
