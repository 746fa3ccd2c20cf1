/*
 * Exercises shared helpers the screens call: image file storage, info and confirmation dialogs,
 * the data-bound loading overlay, and white-label colour and text-direction lookups. The tests
 * share one application and a per-test activity that hosts the dialogs. The white-label string map
 * is global, so it is cleared after every test.
 */
package com.jaltezo.common

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.button.MaterialButton
import com.jaltezo.common.data.models.JalteZoSDKThemeInternal.DARK
import com.jaltezo.common.data.models.JalteZoSDKThemeInternal.LIGHT
import com.jaltezo.common.databinding.LoadingBinding
import com.jaltezo.common.extensions.getHeaderColor
import com.jaltezo.common.extensions.getPrimaryBackgroundColor
import com.jaltezo.common.extensions.isDarkColor
import com.jaltezo.common.extensions.isRtl
import com.jaltezo.common.extensions.showConfirmationDialog
import com.jaltezo.common.extensions.showInfoDialog
import com.jaltezo.common.extensions.showInfoLoginDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The shared layer's jobs as the SDK's screens use them, then the rules they rest on. */
@RunWith(RobolectricTestRunner::class)
class CommonJobsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    @After
    fun clearWhiteLabel() = WhiteLabel.strings.clear()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Runs the looper first so posted values land, then executePendingBindings so the views
     * reflect them before the assertion.
     */
    private fun settle(binding: LoadingBinding) {
        idle()
        binding.executePendingBindings()
    }

    @Test
    fun storageSavesReadsAndDeletesStepImages() {
        val image = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
        JalteZoSDKFileStorageHelper.saveImageToInternalStorage(app, "step_1", image)
        // Reading back gives width 4, so the saved file decodes as this 4×3 bitmap.
        assertEquals(4, JalteZoSDKFileStorageHelper.getImageFromInternalStorage(app, "step_1")!!.width)
        JalteZoSDKFileStorageHelper.deleteImageFromInternalStorage(app, "step_1")
        // The saved file sits under filesDir/jaltezo_images, named after the key plus .png, and
        // delete removes it.
        assertFalse(File(app.filesDir, "jaltezo_images/step_1.png").exists())

        JalteZoSDKFileStorageHelper.saveImageToInternalStorage(app, "tmp", image, JalteZoSDKFileStorageHelper.TEMP_DIR)
        // This removes the whole TEMP_DIR directory, not just the file saved in it.
        JalteZoSDKFileStorageHelper.deleteDirectoryFromInternalStorage(app)
        assertFalse(File(app.filesDir, JalteZoSDKFileStorageHelper.TEMP_DIR).exists())
    }

    @Test
    fun dialogButtonsDismissAndRunTheirActions() {
        val ran = mutableListOf<String>()
        activity.showInfoDialog("Error", "Try again") { ran += "info" }
        val info = ShadowDialog.getLatestDialog()
        val action = info.findViewById<MaterialButton>(R.id.btn_action)!!
        // With no label passed, the action button reads OK.
        assertEquals("OK", action.text.toString())
        action.performClick()
        assertFalse(info.isShowing)

        activity.showConfirmationDialog("Cancel?", "Sure?", noAction = { ran += "no" }, dismissAction = { ran += "dismissed" })
        // Cancel runs noAction, and dismissAction runs once the looper has run; the list's order
        // shows info, no and dismissed ran in that sequence.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel)!!.performClick()
        idle()
        assertEquals(listOf("info", "no", "dismissed"), ran)
    }

    @Test
    fun loadingOverlayFollowsTheViewModel() {
        val binding = LoadingBinding.inflate(activity.layoutInflater)
        val viewModel = LoadingViewModel(app)
        binding.lifecycleOwner = activity
        binding.viewModel = viewModel
        settle(binding)
        // Before any call the overlay is hidden.
        assertEquals(View.GONE, binding.root.visibility)

        viewModel.showProgressIndicator("Uploading")
        settle(binding)
        assertEquals(View.VISIBLE, binding.root.visibility)
        // Child 1 of the root holds the message text.
        assertEquals("Uploading", (binding.root as android.view.ViewGroup).getChildAt(1).let { (it as TextView).text.toString() })

        viewModel.hideProgressIndicator()
        settle(binding)
        assertEquals(View.GONE, binding.root.visibility)

        // One load ends and the next begins in the same main-thread pass.
        viewModel.hideProgressIndicator()
        // With no idle between hide and show, the overlay still ends visible.
        viewModel.showProgressIndicator("Next")
        settle(binding)
        assertEquals(View.VISIBLE, binding.root.visibility)
    }

    @Test
    fun theLoginDialogKeepsTheWhiteLabelAndDarkColoursAreToldApart() {
        WhiteLabel.strings["ok"] = "Fine"
        activity.showInfoLoginDialog("Login", "Sign in again")
        // Showing the login dialog leaves an existing white-label ok override in place.
        assertEquals("Fine", WhiteLabel.strings["ok"])

        // isDarkColor separates a near-black grey from a near-white one.
        assertTrue(Color.rgb(20, 20, 20).isDarkColor)
        assertFalse(Color.rgb(240, 240, 240).isDarkColor)
    }

    @Test
    fun whiteLabelColoursFollowTheThemeAndFallBackToBundledValues() {
        val bundled = Color.parseColor(app.getString(R.string.primary_background_light_color))
        assertEquals(bundled, app.getPrimaryBackgroundColor(LIGHT))
        assertFalse(app.isRtl())

        // A valid light background override wins. The dark variant, with no override, keeps its
        // bundled value. An unparseable header colour yields TRANSPARENT instead of throwing, and
        // bidi_direction set to rtl makes isRtl true.
        WhiteLabel.strings += mapOf(
            "primary_background_light_color" to "#00FF00", "header_light_color" to "not a colour", "bidi_direction" to "rtl"
        )
        assertEquals(Color.GREEN, app.getPrimaryBackgroundColor(LIGHT))
        assertEquals(Color.parseColor(app.getString(R.string.primary_background_dark_color)), app.getPrimaryBackgroundColor(DARK))
        assertEquals(Color.TRANSPARENT, app.getHeaderColor(LIGHT))
        assertTrue(app.isRtl())
    }
}
