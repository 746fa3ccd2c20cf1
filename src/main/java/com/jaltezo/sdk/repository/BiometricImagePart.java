package com.jaltezo.sdk.repository;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public final class BiometricImagePart extends wc.l_2 implements vc.l_2 {
    public final wc.y_2<ByteArrayInputStream> imageRef;

    public BiometricImagePart(wc.y_2<ByteArrayInputStream> imageRef) {
        super(1);
        this.imageRef = imageRef;
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        // Read on each invoke, not at construction. The stream goes under "biometricImage", while
        // ImageFilePart uses "image".
        Object image = this.imageRef.a;
        wc.k_2.c(image);
        InputStream inputStream = (InputStream) image;
        return new e6.a_2(inputStream, "biometricImage", null, null, null, null, 60, null);
    }
}
