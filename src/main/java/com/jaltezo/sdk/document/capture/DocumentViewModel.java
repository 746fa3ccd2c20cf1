/*
 * Holds the document capture step's screen state and passes each captured, returned or uploaded
 * image to the shared JourneyViewModel. Camera bitmaps and camera frames go through
 * processCapturedImage or processReturnedImage, whose coroutines transform the bitmap and call
 * submitBitmap; that method compresses the bitmap to JPEG and wraps it in a StepDocument for
 * submitDocument. Picked files go through processUploadedImage straight to submitDocument.
 * submitDocument stores the image on the journey, then either moves to the confirm state or, when
 * the journey skips confirmation, starts the upload through processNextStep. previewBitmap and
 * retryCount are read and written directly by the coroutine classes and ClearBitmapsAction.
 */
package com.jaltezo.sdk.document.capture;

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
import com.jaltezo.sdk.JalteZoInternal;
import com.jaltezo.sdk.R;
import com.jaltezo.sdk.data.models.CameraFrame;
import com.jaltezo.sdk.data.models.Step;
import com.jaltezo.sdk.data.models.StepDocument;
import com.jaltezo.sdk.data.models.StepRetry;
import com.jaltezo.sdk.journey2.JourneyViewModel;
import com.jaltezo.sdk.journey2.StepImageRecycler;
import com.jaltezo.sdk.journey.events.StepNavEvent;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

/**
 * View model of the document capture step
 */
public final class DocumentViewModel extends LoadingViewModel {

    /**
     * Incremented by the capture coroutines on each failed submission. The StepRetry they emit
     * gets true as its third argument only while this is at most 1: the first failure gives 1 and
     * true, the second gives 2 and false.
     */
    public int retryCount;

    /**
     * The shared journey that owns the current step, navigation, step metadata and the upload.
     * Every submit path writes into it.
     */
    public final JourneyViewModel journey;

    public JourneyViewModel getJourney() {
        return journey;
    }

    public DocumentProcessor controller;

    public final DocumentTexts texts;

    public final SingleLiveEvent<NavEvent> navEvents;

    public final MutableLiveData<Boolean> isProcessing;

    public final SingleLiveEvent<String> toastMessages;

    public final SingleLiveEvent<StepRetry> retryEvents;

    public final MutableLiveData<String> uploadButtonText;

    public MutableLiveData<String> title;

    public final MutableLiveData<String> inCameraInstructions;

    public final MutableLiveData<Boolean> selectedMimeType;

    public MutableLiveData<Integer> imageRotation;

    public MutableLiveData<Boolean> nextEnabled;

    public MutableLiveData<Boolean> recaptureEnabled;

    /**
     * Passed to BitmapTransform.transform by the capture coroutines. submitBitmap compresses with
     * its own literal 90, so changing this field does not change that compression.
     */
    public int jpegQuality = 90;

    /**
     * Set by the capture coroutines to the transformed bitmap. ClearBitmapsAction recycles it and
     * sets it to null after the confirmed upload, so it must not be drawn after that.
     */
    public Bitmap previewBitmap;

    public DocumentViewModel(Application application, JourneyViewModel journeyViewModel) {
        super(application, JalteZoInternal.theme);
        journey = journeyViewModel;


        var initStep = journey.getCurrentStep();
        new MutableLiveData<>(initStep);
        title = new MutableLiveData<>("");
        navEvents = new SingleLiveEvent<>();
        isProcessing = new MutableLiveData<>(false);
        toastMessages = new SingleLiveEvent<>();
        retryEvents = new SingleLiveEvent<>();

        Step.ProcessingStep currentStep = journeyViewModel.getCurrentStep();
        // With no current step, the in-camera instructions start as null.
        inCameraInstructions = new MutableLiveData<>(currentStep != null ? currentStep.getInCameraInstructions() : null);
        uploadButtonText = new MutableLiveData<>(ContextExtensionsKt.getWhiteLabelString(getApplication(), (R.string.camera_upload_button_text_android)));
        // Seeded once from the journey's allowFileUpload value. Later changes to that value are
        // not followed.
        selectedMimeType = new MutableLiveData<>(journeyViewModel.getAllowFileUpload().getValue());

        // Rotation starts at -1; Next and Recapture start disabled.
        imageRotation = new MutableLiveData<>(-1);
        nextEnabled = new MutableLiveData<>(false);
        recaptureEnabled = new MutableLiveData<>(false);

        // Created last because DocumentTexts reads getApplication() and getJourney() in its
        // initializers, so journey must already be assigned.
        texts = new DocumentTexts();
    }


    /**
     * Acts only when the resolved step is a Document step. A null step or any other step type
     * makes the call do nothing.
     */
    public final void submitDocument(StepDocument document) {
        JourneyViewModel journey = this.journey;
        Log.INSTANCE.recordMethod();
        JourneyViewModel.JourneyEvents events = journey.journeyEvents;
        Step.ProcessingStep pendingStep = events.processingStep;
        // Falls back to the journey's current step when no step is pending
        Step.ProcessingStep step;
        if (pendingStep == null) {
            step = journey.currentStep;
        } else {
            step = pendingStep;
        }
        // Stores the fallback step as the pending one, so submitConfirmedDocument later resolves
        // the same step.
        if (pendingStep == null) {
            events.processingStep = journey.currentStep;
        }
        if ((step != null ? step.getStepType() : null) == Step.StepType.Document) {
            if (document.getImage() != null) {
                // Stored as width "x" height, so a 1920 by 1080 image gives "1920x1080". The NFC
                // fields are cleared because this step is an image capture.
                journey.stepMetadata.setImageResolution(document.getImage().getWidth() + "x" + document.getImage().getHeight());
                journey.stepMetadata.setNfcVendor(null);
                journey.stepMetadata.setNfcSDKVersionNumber(null);
            }
            // The capture ends with the document handed in (capture_end_time of the step metadata).
            journey.stepMetadata.setEndTime(System.currentTimeMillis());
            // Kept on the journey so the confirm screen or the upload can read the image after
            // this view model's call returns.
            journey.capturedImageBytes = document.getByteArray();
            journey.capturedBitmap = document.getBitmap();
            Object skip = journey.skipConfirmScreen.getValue();
            Boolean yes = Boolean.TRUE;
            // Any value other than TRUE, null included, sends the journey to the Confirm state of
            // this step instead of uploading.
            if (!Intrinsics.areEqual(skip, yes)) {
                journey.navEvents.setValue(new StepNavEvent(step.getStepType(), CollectionsKt.listOf(Step.StepState.Confirm), false, 4));
            } else {
                journey.journeyEvents.isSubmitting.setValue(yes);
                // Skip-confirm path: marks the journey as submitting and uploads at once, with a
                // StepImageRecycler built from the step and document as the completion.
                journey.processNextStep(null, new HashMap<>(), false, new StepImageRecycler(journey, step, document));
            }
        }
    }

    public final void submitBitmap(Bitmap bitmap) {
        var journey = this.journey;
        journey.stepState.setValue(Step.StepState.Camera);

        var stream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);

        var array = stream.toByteArray();
        var document = new StepDocument(bitmap, "image/*", array, null);
        submitDocument(document);
    }

    /** A bitmap from the camera's capture, processed and submitted on viewModelScope. */
    public final void processCapturedImage(Bitmap bitmap) {
        // viewModelScope cancels the coroutine when this view model is cleared.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProcessCapturedImageCoroutine(this, bitmap, null));
    }

    /** A frame the processor returned for capture, processed and submitted on viewModelScope. */
    public final void processReturnedImage(CameraFrame frame) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProcessReturnedImageCoroutine(this, frame, null));
    }

    /** A picked file, submitted on viewModelScope. */
    public final void processUploadedImage(StepDocument document) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ProcessUploadedImageCoroutine(this, document, null));
    }

    /** The confirm screen's Next: uploads the document as the skip-confirm path does, then releases the bitmaps. */
    public final void submitConfirmedDocument() {
        // Resolves the step the same way submitDocument does: the pending step, else the current
        // one.
        Step.ProcessingStep step = journey.journeyEvents.processingStep != null ? journey.journeyEvents.processingStep : journey.currentStep;
        journey.journeyEvents.isSubmitting.setValue(Boolean.TRUE);
        // ClearBitmapsAction gets the boolean outcome. It fires the step-captured callback for
        // dynamic journeys, then recycles this view model's preview bitmap and the journey's.
        journey.processNextStep(null, new HashMap<>(), false, new ClearBitmapsAction(this, step));
    }

    /** The camera screen's upload button: opens the file picker of the document step. */
    public final void openGallery() {
        journey.navEvents.setValue(new StepNavEvent(Step.StepType.Document, CollectionsKt.listOf(Step.StepState.Gallery), false));
    }


    /**
     * Inner class, so it reads the enclosing view model's application and journey.
     */
    public final class DocumentTexts {
        public final MutableLiveData<Boolean> isBusy = new MutableLiveData<>(false);
        public final MutableLiveData<String> nextButtonText = new MutableLiveData<>((ContextExtensionsKt.getWhiteLabelString(getApplication(), (R.string.next))));
        public final MutableLiveData<String> recaptureButtonText = new MutableLiveData<>((ContextExtensionsKt.getWhiteLabelString(getApplication(), (R.string.recapture_document))));

        {
            new MutableLiveData<>((ContextExtensionsKt.getWhiteLabelString(getApplication(), (R.string.document_confirm_header))));
        }

        /**
         * Chooses the no-preview text when the journey's stepAction is "application/pdf" at
         * construction time. Later changes to stepAction do not update it.
         */
        public final MutableLiveData<String> confirmDetailText = new MutableLiveData<>(
                (ContextExtensionsKt.getWhiteLabelString(getApplication(), (Intrinsics.areEqual(getJourney().getJourneyEvents().getStepAction().getValue(), "application/pdf") ? R.string.document_confirm_detail_no_preview : R.string.document_confirm_detail))));
    }

    public static final class DocumentViewModelFactory extends ViewModelProvider.AndroidViewModelFactory {

        public final Application application;


        public final JourneyViewModel journey;

        public DocumentViewModelFactory(Application application, JourneyViewModel journeyViewModel) {
            super(application);
            this.application = application;
            this.journey = journeyViewModel;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass, CreationExtras extras) {
            // Ignores modelClass and always builds a DocumentViewModel with the stored application
            // and journey, then casts it to the requested type.
            return (T) (new DocumentViewModel(this.application, journey));
        }
    }
}
