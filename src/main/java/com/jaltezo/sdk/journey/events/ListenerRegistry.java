package com.jaltezo.sdk.journey.events;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.reflect.KClass;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Both fields are static, so every registration lands in one process-wide map that keeps insertion
 * order.
 */
public final class ListenerRegistry {
    public static final ListenerRegistry instance = new ListenerRegistry();

    // Listeners keyed by the class they are registered for
    public static final Map<KClass<?>, Function1<Object, Unit>> listeners = new LinkedHashMap<>();
}
