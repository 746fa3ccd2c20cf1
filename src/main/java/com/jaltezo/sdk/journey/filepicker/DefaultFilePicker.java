/*
 * Lets a host Fragment pick one file through a system chooser and passes its bytes to a callback.
 * attachTo must run first: it registers the activity-result launcher, which AndroidX accepts only
 * before the fragment is created, and launch does nothing while the launcher is null. onPickResult
 * checks the returned file's MIME type, reads the whole stream and calls back with a success flag,
 * a StepDocument and an error key. Result codes other than OK and CANCELED produce no callback.
 */
package com.jaltezo.sdk.journey.filepicker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.jaltezo.sdk.data.models.StepDocument;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public final class DefaultFilePicker implements FilePicker {

    public Fragment hostFragment;
    public ActivityResultLauncher<Intent> launcher;
    /**
     * Accepted types, sent to the picker as EXTRA_MIME_TYPES and checked again on the result;
     * images only by default.
     */
    public String[] mimeTypes = new String[]{"image/*"};
    /**
     * Receives (picked, document, error key); every result branch returns quietly when it is null.
     */
    public Function3<? super Boolean, ? super StepDocument, ? super String, Unit> callback;

    /**
     * Handles the picker result: checks the MIME type of the picked file, reads its bytes
     * and reports the outcome to the callback.
     *
     * @param hostFragment the Fragment the picker is attached to.
     * @param filePicker   The file picker instance that handles this request.
     * @param result       The result returned by the picker.
     */
    public static void onPickResult(Fragment hostFragment, DefaultFilePicker filePicker, ActivityResult result) {
        Uri uri;

        StepDocument pickedDocument;
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                uri = data.getData();
            } else {
                uri = null;
            }
            if (uri != null) {
                ContentResolver contentResolver = hostFragment.requireActivity().getContentResolver();
                Intrinsics.checkNotNullExpressionValue(contentResolver, "getContentResolver(...)");

                String mimeType = contentResolver.getType(uri);

                boolean supportedMimeType = ArraysKt.contains(filePicker.mimeTypes, mimeType);
                boolean startsWithImage = mimeType != null && StringsKt.startsWith(mimeType, "image/", false);
                // A type the resolver cannot tell is accepted
                boolean isTypeSupported = supportedMimeType || mimeType == null || startsWithImage;
                if (!isTypeSupported) {
                    Function3 callback = filePicker.callback;
                    if (callback == null) {
                        return;
                    }
                    // This error key is the only non-null third argument any branch passes.
                    callback.invoke(false, null, "file_type_not_supported");
                    return;
                }
                InputStream stream;
                try {
                    stream = contentResolver.openInputStream(uri);
                } catch (FileNotFoundException e) {
                    // The result callback cannot declare checked exceptions, so rethrow unchanged
                    throw rethrow(e);
                }
                byte[] frameImage = null;
                // ContentResolver can return null instead of a stream; frameImage then stays null
                // and the callback gets a plain failure.
                if (stream != null) {
                    InputStream bufferedStream = stream instanceof BufferedInputStream ? stream : new BufferedInputStream(stream, 8192);
                    Throwable failure = null;

                    try {
                        // Reads the entire file into one array, so a large file is held fully in
                        // memory.
                        frameImage = ByteStreamsKt.readBytes(bufferedStream);
                    } catch (Throwable e) {
                        failure = e;
                        throw e;
                    } finally {
                        // Closes the stream on both paths; a close failure is added as suppressed
                        // to any read failure rather than replacing it.
                        CloseableKt.closeFinally(bufferedStream, failure);
                    }
                }

                if (frameImage != null) {
                    Function3 callback = filePicker.callback;
                    if (callback == null) {
                        return;
                    }

                    Boolean picked = true;
                    String documentType;
                    if (mimeType == null) {
                        documentType = "image/*";
                    } else {
                        documentType = mimeType;
                    }
                    // No Bitmap is decoded here; the document carries only the raw bytes, the type
                    // and the source URI.
                    pickedDocument = new StepDocument((Bitmap) null, documentType, frameImage, uri);
                    callback.invoke(picked, pickedDocument, null);
                } else {
                    Function3 callback = filePicker.callback;
                    if (callback == null) {
                        return;
                    }

                    pickedDocument = (StepDocument)null;
                    String errorMessage = null;
                    // The stream could not be opened: failure with neither a document nor an error
                    // key.
                    callback.invoke(false, pickedDocument, errorMessage);
                }
            } else {
                Function3 callback = filePicker.callback;
                if (callback == null) {
                    return;
                }
                // The result was OK but carried no URI.
                callback.invoke(false, null, null);
            }
        } else if (result.getResultCode() == Activity.RESULT_CANCELED) {
            Function3 callback = filePicker.callback;
            if (callback == null) {
                return;
            }

            // The user backed out of the chooser, which is reported like a failure with no error
            // key.
            callback.invoke(false, null, null);
        }
    }

    // Overriding the launch function to launch the file picker
    @Override
    @NonNull
    public FilePicker launch() {
        // Use the launcher to start the activity
        if (this.launcher != null) {
            Intent intent = new Intent("android.intent.action.PICK")
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION).setType("*/*").putExtra("android.intent.extra.MIME_TYPES"
                    , this.mimeTypes);

            // A GET_CONTENT intent with the same flags and types, offered as an extra chooser
            // entry.
            Intent galleryIntent = (new Intent("android.intent.action.GET_CONTENT")).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION).setType("*/*").putExtra("android.intent.extra.MIME_TYPES", mimeTypes);
            Intent[] intentArray = new Intent[]{galleryIntent};
            intent.putExtra("android.intent.extra.INITIAL_INTENTS", intentArray);
            Intent chooser = Intent.createChooser(intent, "Select a file");

            Intent[] extraInitIntents = new Intent[] {galleryIntent};
            // The chooser places initial intents ahead of the targets resolved for the PICK
            // intent, so GET_CONTENT providers appear as well.
            chooser.putExtra("android.intent.extra.INITIAL_INTENTS", extraInitIntents);

            Intrinsics.checkNotNull(chooser);
            launcher.launch(chooser);
        }

        // Returns itself even when nothing was launched, so a missing attachTo goes unnoticed by
        // the caller.
        return this;
    }

    @Override
    @NonNull
    public FilePicker setCallback(@NonNull Function3<? super Boolean, ? super StepDocument, ? super String, Unit> filePickedCallback) {
        Intrinsics.checkNotNullParameter(filePickedCallback, "filePickedCallback");
        this.callback = filePickedCallback;
        return this;
    }

    @Override
    @NonNull
    public FilePicker setMimeTypes(@NonNull String[] mimeTypes) {
        Intrinsics.checkNotNullParameter(mimeTypes, "mimeTypes");
        // The array is kept by reference and read both at launch and when the result arrives, so a
        // change in between affects only the check.
        this.mimeTypes = mimeTypes;
        return this;
    }

    @Override
    public DefaultFilePicker attachTo(@NonNull final Fragment hostFragment) {
        Intrinsics.checkNotNullParameter(hostFragment, "hostFragment");
        this.hostFragment = hostFragment;
        // The lambda captures both the fragment and this picker, routing every result to
        // onPickResult.
        this.launcher = hostFragment == null ? null
                : hostFragment.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                result -> onPickResult(hostFragment, this, result));
        return this;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked exception escape without a throws clause; the
        // RuntimeException return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
