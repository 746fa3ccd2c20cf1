/*
 * One-argument predicate over a Dimension: it returns true when the Dimension's value is null or
 * has zero length, and the shared instance avoids an allocation per use.
 */
package com.jaltezo.sdk.journey2;

import com.jaltezo.common.metrics.Dimension;

import kotlin.jvm.internal.Lambda;

public final class BlankValueCheck extends Lambda implements kotlin.jvm.functions.Function1 {
    public final static BlankValueCheck instance = new BlankValueCheck();
    
    public BlankValueCheck() {
        super(1); // Function1 has 1 parameter
    }
    
    @Override
    public Object invoke(Object p1) {
        Dimension it = (Dimension) p1;
        String value = it.getValue();
        // Whitespace is not trimmed, so a single space counts as not blank.
        return (value == null || value.length() == 0);
    }
}
