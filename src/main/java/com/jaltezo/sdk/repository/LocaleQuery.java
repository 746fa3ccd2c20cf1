/*
 * Wraps a locale string as a multipart text field for startJourney.
 */
package com.jaltezo.sdk.repository;

import com.github.kittinunf.fuel.core.InlineDataPart;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * Adds locale. It is built only when JalteZoInternal.locale is non-null.
 */
public final class LocaleQuery extends Lambda implements Function1 {
    public final String locale;

    public LocaleQuery(String locale) {
        super(1);
        this.locale = locale;
    }

    @Override
    public Object invoke(Object request) {
        // The stored string is sent unchanged, with no check of its format.
        return new InlineDataPart(locale, "locale", null, "text/plain; charset=utf-8", "form-data; name=\"locale\"");
    }
}
