/*
 * A no-argument callback that clears the selection held by the given FilePickerFragment through
 * its static resetSelection.
 */
package com.jaltezo.sdk.document.capture;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Resets the file picker's selection.
 */
public final class ResetDocumentFlowAction extends Lambda<Unit> implements Function0<Unit> {

    public final FilePickerFragment flow;
    public ResetDocumentFlowAction(FilePickerFragment flow) {
        super(0);
        this.flow = flow;
    }

    @Override
    public Unit invoke() {
        FilePickerFragment.resetSelection(this.flow);
        return Unit.INSTANCE;
    }
}
