package device.probe;

import android.content.Context;
import android.content.pm.ApplicationInfo;

public final class PackageNameGetter extends wc.l_2 implements vc.l_2 {
    public final Context context;

    public PackageNameGetter(final Context context) {
        super(1);
        this.context = context;
    }

    @Override
    public final Object invoke(Object input) {
        ProviderScope scope = (ProviderScope) input;
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        wc.k_2.c(applicationInfo);
        String packageName = applicationInfo.packageName;
        wc.k_2.c(packageName);
        return packageName;
    }
}
