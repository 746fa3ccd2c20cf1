package com.jaltezo.common.util

import android.content.Context
import android.nfc.NfcAdapter
import android.os.Build
import java.io.File

/** Device checks reported in the SDK's metrics and used to pick the capture mode. */
object JalteZoSDKDeviceUtils {
    private val SU_PATHS = listOf(
        "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/su", "/system/bin/.ext/su",
        "/system/app/Superuser.apk", "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"
    )
    private val ROOT_PACKAGES = listOf("com.topjohnwu.magisk", "eu.chainfire.supersu", "com.noshufou.android.su")

    /** Below this share of the maximum heap left free, the SDK treats the device as low on memory. */
    private const val LOW_MEMORY_SHARE = 0.1

    fun checkNFCStatus(context: Context): NFC_STATUS {
        val adapter = NfcAdapter.getDefaultAdapter(context) ?: return NFC_STATUS.NOT_AVAILABLE
        return if (adapter.isEnabled) NFC_STATUS.AVAILABLE else NFC_STATUS.DISABLED
    }

    /** A build signed with test keys, an su binary or a root manager app. */
    fun isDeviceRooted(context: Context): Boolean {
        if (Build.TAGS?.contains("test-keys") == true) return true
        if (SU_PATHS.any { File(it).exists() }) return true
        return ROOT_PACKAGES.any {
            try {
                context.packageManager.getPackageInfo(it, 0)
                true
            } catch (e: Exception) {
                false
            }
        }
    }

    /** The build properties that emulator images carry. */
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") ||
            Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for") || Build.MANUFACTURER.contains("Genymotion") ||
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
            Build.PRODUCT.contains("sdk") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")

    /** True when the heap this app may still use falls below a tenth of its maximum. */
    fun isLowOnMemory(): Boolean {
        val runtime = Runtime.getRuntime()
        val available = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())
        return available < runtime.maxMemory() * LOW_MEMORY_SHARE
    }
}
