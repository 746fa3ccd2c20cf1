/*
 * Collects a set of device, app and SDK headers as string pairs, from camera, package, screen and
 * build data plus SDK state held in JalteZoInternal. The result is kept in a single shared map
 * that later calls can return instead of probing the device again.
 */
package com.jaltezo.sdk.journey.events

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.os.Build
import android.provider.Settings
import android.util.Size
import com.google.gson.Gson
import com.jaltezo.common.JalteZoSDKUtils
import com.jaltezo.common.util.JalteZoSDKDeviceUtils
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.journey.common.HostAppFramework
import com.jaltezo.sdk.journey.common.JourneyMode

object DeviceInfoHeaders {
    /**
     * The last map built by buildHeaders. Callers get this same instance back, so a change a
     * caller makes to it shows up in later cached calls.
     */
    private var cache: HashMap<String, String>? = null

    @SuppressLint("HardwareIds")
    fun buildHeaders(context: Context, useCache: Boolean): HashMap<String, String> {
        // With useCache false, or before the first build, everything is read again and the cache
        // is replaced.
        if (useCache && cache != null) return cache!!

        val map = HashMap<String, String>()

        // This gathers the JPEG output sizes of every camera, drops repeats with distinct(), and
        // joins them as text. For example, two cameras that both offer 1920x1080 give
        // "[1920x1080]" once. Below Lollipop the value is "[]".
        val cameraResolutions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
            val allSizes = mutableListOf<Size>()
            val cameraIds = cameraManager.cameraIdList

            for (id in cameraIds) {
                val characteristics = cameraManager.getCameraCharacteristics(id)
                val streamConfigurations = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
                val sizes: Array<Size>? = streamConfigurations?.getOutputSizes(ImageFormat.JPEG)
                if (sizes != null) {
                    allSizes.addAll(sizes)
                }
            }

            allSizes.distinct().joinToString(prefix = "[", postfix = "]") {
                it.toString()
            }
        } else {
            "[]"
        }

        // If the package lookup throws, the version is "". If versionName is null, the header is
        // later left out.
        val appVersion = try {
            @Suppress("DEPRECATION")
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (_: Exception) {
            ""
        }

        // After masking, small and normal layouts (and an undefined size of 0) count as "mobile",
        // while large and xlarge count as "tablet".
        val screenLayoutSize = context.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
        val formFactor = if (screenLayoutSize < Configuration.SCREENLAYOUT_SIZE_LARGE) "mobile" else "tablet"

        // React Native is checked first, then Flutter, by whether a marker class can be found. If
        // neither is found, or the match has a null meta, native Android is reported.
        val hostAppFramework = listOf(
            Pair(HostAppFramework.ReactNative, "com.facebook.react.ReactActivity"),
            Pair(HostAppFramework.Flutter, "io.flutter.embedding.android.FlutterActivity")
        ).firstOrNull { JalteZoSDKUtils.doesClassExists(it.second) }?.first?.meta
            ?: HostAppFramework.NativeAndroid.meta

        // Any mode other than DYNAMIC, including null, is sent as "automatic".
        val journeyMode = JalteZoInternal.journeyMode.let {
            if (it == JourneyMode.DYNAMIC)
            "dynamic" else "automatic"
        }

        // Flags are "1" or "0". cpu_abi is a JSON array string, and model_name takes Build.PRODUCT
        // while model_code takes Build.MODEL.
        val headers = mapOf(
            "channel" to "android-sdk",
            "smart_capture_version" to "1.0.0",
            "sdk_journey_mode" to journeyMode,
            "jaltezo_sdk_version" to "5.1.5",
            "os_version" to Build.VERSION.RELEASE,
            "device_id" to Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID),
            "is_device_rooted" to if (JalteZoSDKDeviceUtils.isDeviceRooted(context)) "1" else "0",
            "is_emulator" to if (JalteZoSDKDeviceUtils.isEmulator()) "1" else "0",
            "camera_resolutions" to cameraResolutions,
            "gpu_model" to "",
            "cpu_abi" to Gson().toJson(Build.SUPPORTED_ABIS),
            "manufacturer" to Build.MANUFACTURER,
            "model_name" to Build.PRODUCT,
            "model_code" to Build.MODEL,
            "form_factor" to formFactor,
            "host_app_name" to context.packageName,
            "host_app_version" to appVersion,
            "host_app_framework" to hostAppFramework,
            "visitor_id" to JalteZoInternal.deviceIntel?.visitorId,
            "request_id" to JalteZoInternal.deviceIntel?.requestId
        )

        // Headers without a value, such as visitor_id before device intel, are left out.
        headers.forEach { (key, value) -> if (value != null) map[key] = value }
        // The cache is stored even when useCache was false, so a forced rebuild refreshes it.
        cache = map
        return map
    }
}
