/*
 * Tests whether a CpuInfo equals CpuInfo.EMPTY; ProbeConfig.collect turns such a read into null.
 */
package device.probe;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class EmptyCpuInfoPredicate extends Lambda implements Function1 {

    public static final EmptyCpuInfoPredicate INSTANCE = new EmptyCpuInfoPredicate();

    public EmptyCpuInfoPredicate() {
        super(1);
    }

    @Override
    public final Object invoke(Object input) {
        // areEqual accepts a null input without throwing and otherwise compares with equals.
        return Intrinsics.areEqual((CpuInfo) input, CpuInfo.EMPTY);
    }
}
