/*
 * Builds the image file part of a multipart upload from a stream stored in a shared reference
 * cell. It matches BiometricImagePart except for the part name.
 */
package com.jaltezo.sdk.repository;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import com.github.kittinunf.fuel.core.BlobDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

public final class ImageFilePart extends Lambda implements Function1 {
    public final Ref.ObjectRef<ByteArrayInputStream> imageRef;

    public ImageFilePart(Ref.ObjectRef<ByteArrayInputStream> imageRef) {
        super(1);
        this.imageRef = imageRef;
    }

    @Override
    public Object invoke(Object request) {
        Intrinsics.checkNotNullParameter((Request) request, "it");
        // Read at invoke time, not in the constructor, so the holder can be filled after this
        // lambda is created.
        Object image = this.imageRef.element;
        Intrinsics.checkNotNull(image);
        InputStream inputStream = (InputStream) image;
        return new BlobDataPart(inputStream, "image", null, null, BlobDataPart.Companion.guessContentType(inputStream), "form-data; name=\"image\"");
    }
}
