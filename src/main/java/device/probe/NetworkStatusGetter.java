/*
 * Reports whether the active network runs over a VPN, as an OkResult holding a boolean. It returns
 * one of three ErrorResults instead when the SDK is below M, when the network-state permission is
 * not granted, or when both are true. ProbeConfig.collect runs it through add, so each error
 * becomes a FAILED entry.
 */
package device.probe;

import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;

import androidx.core.content.ContextCompat;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class NetworkStatusGetter extends Lambda implements Function0 {
    public final NetworkInfoSource networkInfoSource;

    public NetworkStatusGetter(final NetworkInfoSource networkInfoSource) {
        super(0);
        this.networkInfoSource = networkInfoSource;
    }

    @Override
    public final Object invoke() {
        // getActiveNetwork exists only from API 23 (M), so older devices cannot be asked.
        boolean sdkTooOld = Build.VERSION.SDK_INT < Build.VERSION_CODES.M;

        boolean permissionMissing = ContextCompat.checkSelfPermission(networkInfoSource.context, "android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED;

        // The combined case is tested first. If the branches were reordered, a device missing both
        // would be reported with only one cause.
        if (permissionMissing && sdkTooOld) {
            return new ErrorResult(PermissionAndSdkError.INSTANCE);
        } else if (permissionMissing) {
            return new ErrorResult(MissingPermissionError.INSTANCE);
        } else if (sdkTooOld) {
            return new ErrorResult(UnsupportedSdkError.INSTANCE);
        } else {
            ConnectivityManager connectivityManager = networkInfoSource.connectivityManager;
            // Throws when ProbeConfig's lookup left no ConnectivityManager, and add then records
            // the VPN signal as FAILED.
            Intrinsics.checkNotNull(connectivityManager);
            // getActiveNetwork returns null when no network is active, and then there is no VPN.
            Network network = connectivityManager.getActiveNetwork();
            NetworkCapabilities capabilities = network == null ? null : networkInfoSource.connectivityManager.getNetworkCapabilities(network);
            // transport 4 is the VPN transport
            boolean isVpn = capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);

            return new OkResult(isVpn);
        }
    }
}
