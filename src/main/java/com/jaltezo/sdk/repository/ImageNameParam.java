package com.jaltezo.sdk.repository;

import com.jaltezo.sdk.data.models.Step;
import com.github.kittinunf.fuel.core.InlineDataPart;
import com.github.kittinunf.fuel.core.Request;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ImageNameParam extends Lambda implements Function1 {
    public final Step.StepType stepType;
    public final int index;

    public ImageNameParam(Step.StepType stepType, int index) {
        super(1);
        this.stepType = stepType;
        this.index = index;
    }

    @Override
    public Object invoke(Object request) {
        Intrinsics.checkNotNullParameter((Request) request, "it");
        // Concatenation calls toString on stepType. Index 0 with a type printing as X yields
        // "X_0", and a null type yields "null_0".
        return new InlineDataPart(this.stepType + "_" + this.index, "imageName", null, "text/plain; charset=utf-8", "form-data; name=\"imageName\"");
    }
}
