package com.jaltezo.sdk.repository;

public final class NfcFieldsParam extends wc.l_2 implements vc.l_2 {
    public final String nfcFields;

    public NfcFieldsParam(String nfcFields) {
        super(1);
        this.nfcFields = nfcFields;
    }

    @Override
    public Object invoke(Object request) {
        wc.k_2.f((e6.v_2) request, "it");
        // The NFC field string is passed through as given; this class does no encoding.
        return new e6.s_2(this.nfcFields, "nfcFields", null, null, null, 28, null);
    }
}
