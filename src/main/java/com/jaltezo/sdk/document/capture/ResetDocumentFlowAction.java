package com.jaltezo.sdk.document.capture;

/**
 * Resets the file picker's selection.
 */
public final class ResetDocumentFlowAction extends wc.l_2 implements vc.a_2 {

    public final FilePickerFragment flow;
    public ResetDocumentFlowAction(FilePickerFragment flow) {
        super(0);
        this.flow = flow;
    }

    @Override
    public Object invoke() {
        // Takes no arguments; clearing the picker's selection is its only effect.
        FilePickerFragment.resetSelection(this.flow);
        return hc.t.a;
    }
}
