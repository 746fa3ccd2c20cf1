/*
 * Returns the app's package name from the Context's ApplicationInfo; the Function1 input is
 * ignored.
 */
package device.probe;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PackageNameGetter extends Lambda implements Function1 {
    public final Context context;

    public PackageNameGetter(final Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public final Object invoke(Object input) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // A null ApplicationInfo or package name throws here. In ProbeConfig, such a failure
        // leaves packageName null.
        Intrinsics.checkNotNull(applicationInfo);
        String packageName = applicationInfo.packageName;
        Intrinsics.checkNotNull(packageName);
        return packageName;
    }
}
