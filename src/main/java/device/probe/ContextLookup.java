package device.probe;

import android.content.Context;
import java.util.Objects;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Looks one thing up on a Context when invoked: by default the system service of the given class.
 * As a Function1 it takes the ProviderScope from SafeCall; as a Function0 it runs in TimeoutRunner.
 * Nothing found throws, so that both report a failure.
 */
public abstract class ContextLookup implements Function0<Object>, Function1<Object, Object> {
    public final Context context;
    public final Class<?> service;

    protected ContextLookup(final Context context, final Class<?> service) {
        this.context = context;
        this.service = service;
    }

    protected Object lookUp() {
        return context.getSystemService(service);
    }

    @Override
    public final Object invoke() {
        return Objects.requireNonNull(lookUp(), getClass().getSimpleName());
    }

    @Override
    public final Object invoke(final Object scope) {
        return invoke();
    }
}
