package com.jaltezo.sdk.repository;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class ImageFilePart extends wc.l_2 implements vc.l_2 {
    public final wc.y_2<ByteArrayInputStream> imageRef;

    public ImageFilePart(wc.y_2<ByteArrayInputStream> imageRef) {
        super(1);
        this.imageRef = imageRef;
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        // The field is read when invoke runs, not at construction, so an assignment made after
        // this object is built is still seen.
        Object image = this.imageRef.a;
        wc.k_2.c(image);
        InputStream inputStream = (InputStream) image;
        return new e6.a_2(inputStream, "image", null, null, null, null, 60, null);
    }
}
