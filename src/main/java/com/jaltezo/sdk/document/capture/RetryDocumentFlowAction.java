package com.jaltezo.sdk.document.capture;

/**
 * Resets the file picker's selection.
 */
public final class RetryDocumentFlowAction extends wc.l_2 implements vc.a_2 {


    public final FilePickerFragment flow;

    public RetryDocumentFlowAction(FilePickerFragment flow) {
        super(0);
        this.flow = flow;
    }

    @Override
    public Object invoke() {
        // Takes no arguments; clearing the picker's selection is its only effect.
        FilePickerFragment.resetSelection(flow);
        return hc.t.a;
    }
}
