package com.jaltezo.common.util.permissions

import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import java.util.concurrent.atomic.AtomicInteger

/**
 * Runtime permissions for a fragment: `couldYouGive(fragment).permissionFor(permission) { status -> }`.
 * A permission already held is reported at once; otherwise the system asks the user, through the
 * activity's result registry (so it can be called at any point of the fragment's life).
 */
object JalteZoPermissions {
    private val requestCount = AtomicInteger()

    class PermissionStatus(val granted: List<String>, val denied: List<String>)

    class Request internal constructor(private val fragment: Fragment) {
        fun permissionFor(permission: String, onResult: (PermissionStatus) -> Unit) {
            val context = fragment.requireContext()
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                onResult(PermissionStatus(listOf(permission), emptyList()))
                return
            }
            var launcher: ActivityResultLauncher<String>? = null
            launcher = fragment.requireActivity().activityResultRegistry.register(
                "jaltezo_permission_${requestCount.incrementAndGet()}",
                ActivityResultContracts.RequestPermission()
            ) { granted ->
                launcher?.unregister()
                onResult(
                    if (granted) PermissionStatus(listOf(permission), emptyList())
                    else PermissionStatus(emptyList(), listOf(permission))
                )
            }
            launcher.launch(permission)
        }
    }

    fun couldYouGive(fragment: Fragment) = Request(fragment)
}
