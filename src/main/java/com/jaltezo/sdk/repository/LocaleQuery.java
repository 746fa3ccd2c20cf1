package com.jaltezo.sdk.repository;

/**
 * Adds locale. It is built only when JalteZoInternal.locale is non-null.
 */
public final class LocaleQuery extends wc.l_2 implements vc.l_2 {
    public final String locale;

    public LocaleQuery(String locale) {
        super(1);
        this.locale = locale;
    }

    @Override
    public Object invoke(Object request) {
        return new e6.s_2(locale, "locale", null, null, null, 28, null);
    }
}
