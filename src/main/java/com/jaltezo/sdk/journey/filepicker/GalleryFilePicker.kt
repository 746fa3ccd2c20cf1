package com.jaltezo.sdk.journey.filepicker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import com.jaltezo.sdk.JalteZoInternal
import com.jaltezo.sdk.data.models.StepDocument
import com.jaltezo.sdk.utils.bitmap.BitmapEncoder
import com.jaltezo.sdk.journey.JalteZoSDKJourneyActivity
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Scanner
import org.json.JSONException
import org.json.JSONObject

class GalleryFilePicker: FilePicker {

    private var launcher: ActivityResultLauncher<Intent>? = null
    private var hostFragment: Fragment? = null
    private var filePickedCallback: ((Boolean, StepDocument?, String?)-> Unit)? = null

    /**
     * *************************************************************
     * Attach the FilePicker with set host fragment
     */
    override fun attachTo(hostFragment: Fragment): GalleryFilePicker {
        this.hostFragment = hostFragment
            // The callback captures this empty name. The real file name is resolved inside
            // handleActivityResult.
            var fileName = ""
            // registerForActivityResult must be called before the fragment is created, so attachTo
            // has to run early in the fragment's lifecycle.
            launcher = this.hostFragment?.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()) { result ->
                handleActivityResult(hostFragment, fileName, this, result)
            }
        return this
    }

    /**
     * *************************************************************
     * Set the mimeTypes that we want to pick
     */
    override fun setMimeTypes(mimeTypes: Array<String>): FilePicker {
        return this
    }

    /**
     * *************************************************************
     * Capture result callback
     */
    override fun setCallback(filePickedCallback: (Boolean, StepDocument?, String?) -> Unit): FilePicker {
        this.filePickedCallback = filePickedCallback
        return this
    }

    /**
     * *************************************************************
     * Launch the picker.
     */
    override fun launch(): FilePicker {
        launcher?.let {
            val intent = Intent()
            // Starts a fixed activity by class name instead of a system picker. The launch fails
            // if that class is not in the package, and the `!!` throws if the fragment has no
            // activity.
            intent.setClassName(hostFragment?.requireActivity()?.applicationContext!!, "com.jaltezo.sdk.testing.ui.gallery.GalleryMockActivity")
            it.launch(intent)
        }
        return this
    }

    companion object {
        private fun handleActivityResult(
            hostFragment: Fragment,
            fileName: String,
            filePicker: GalleryFilePicker,
            result: ActivityResult
        ) {
            var assetFileName = fileName
            // Any other result code, such as a cancel, invokes no callback.
            if (result.resultCode == Activity.RESULT_OK) {

                //Get image uri from asset
                val journeyActivity = hostFragment.requireActivity() as JalteZoSDKJourneyActivity
                val step = journeyActivity.viewModel.currentStep
                val stepID = step?.stepId?.toString()
                // External user id, if any
                var journeyId = JalteZoInternal.journeyDefinitionId
                var externalId = JalteZoInternal.externalId

                // calculated attempt count
                val attemptCount = journeyActivity.viewModel.attemptCounts[stepID!!.toInt()] ?: 0

                // Read the JSON file from resources
                val filePickerJsonInputStream = hostFragment.requireActivity().resources
                    .openRawResource(
                        hostFragment.requireActivity().resources
                            .getIdentifier(
                                "journey_image_config",
                                "raw",
                                hostFragment.requireActivity().packageName
                            )
                    )

                // The "\A" delimiter reads the whole stream as one token. An empty resource is
                // treated as "{}".
                val scanner = Scanner(filePickerJsonInputStream).useDelimiter("\\A")
                val filePickerJsonString = if (scanner.hasNext()) scanner.next() else "{}"
                scanner.close()

                if(!externalId.isNullOrEmpty()) {
                    // Retrieve the external Id
                    if(externalId!!.contains("resume_journey")) {
                        // For ids containing "resume_journey", only the part before the first
                        // underscore is kept. For example, "user1_resume_journey" becomes "user1".
                        externalId = externalId.substring(0, externalId.indexOf('_'))
                    }

                    // The lookup key becomes "<definitionId>_<externalId>".
                    journeyId += "_$externalId"
                }

                // Parse the JSON object; the journey key names the entry that holds the step images
                val configJson = JSONObject(filePickerJsonString)
                // This is a two-level lookup. The journey key holds the name of another top-level
                // entry, which maps step ids to arrays of asset names. A missing key, or an attempt
                // count past the array, is reported as a failed pick.
                var jsonObj: String
                try {
                    jsonObj = configJson.get(configJson.getString(journeyId)).toString()
                    jsonObj = JSONObject(jsonObj).getJSONArray(stepID).get(attemptCount).toString()
                } catch (e: JSONException) {
                    filePicker.filePickedCallback?.invoke(false, null, null)
                    return
                }

                assetFileName = jsonObj


                val inputStream = hostFragment.requireActivity().assets.open(assetFileName)
                val outputStream = ByteArrayOutputStream()
                var inputStreamReadBytes = ByteArray(inputStream.available())

                var counter = 0;
                while (inputStream.read(inputStreamReadBytes).also { counter = it } != -1) {
                    outputStream.write(inputStreamReadBytes, 0, counter)
                }


                inputStreamReadBytes = outputStream.toByteArray()
                val bitmap = BitmapFactory.decodeByteArray(
                    inputStreamReadBytes,
                    0,
                    inputStreamReadBytes.size
                )

                // Document images are rotated 90 degrees. Files whose name contains "selfie" are
                // rotated -90 degrees.
                var rotateDegree = 90
                if (assetFileName.contains("selfie")) {
                    rotateDegree = -90
                }
                val finalBitmap = BitmapEncoder.transform(bitmap, rotateDegree, false, false)


                // Compress the bitmap to a byte array
                val byteArrayOutputStream = ByteArrayOutputStream()
                // If transform returns null, there is no image: the pick is reported as failed.
                if (finalBitmap != null) {
                    finalBitmap.compress(
                        Bitmap.CompressFormat.PNG,
                        100, // Compression quality (100 for the highest quality)
                        byteArrayOutputStream
                    )
                } else {
                    filePicker.filePickedCallback?.invoke(false, null, null)
                    return
                }

                // Convert the byte array to a BYTE ARRAY INPUT STREAM
                val byteArrayInputStream =
                    ByteArrayInputStream(byteArrayOutputStream.toByteArray())


                // Create a temporary file to store the converted byte array
                val file = File(hostFragment.requireActivity().cacheDir, assetFileName)

                // Check if the file already exists and delete it if necessary
                if (file.exists()) {
                    // deleteRecursively also removes a directory of the same name.
                    file.deleteRecursively() // Delete the file and all contents recursively
                }

                val fileOutputStream = FileOutputStream(file)
                val buffer = ByteArray(1024)
                var bytesRead: Int
                while (byteArrayInputStream.read(buffer).also { bytesRead = it } != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead)
                }

                fileOutputStream.flush()
                fileOutputStream.close()

                // Close streams
                inputStream.close()
                byteArrayOutputStream.flush()
                byteArrayOutputStream.close()
                byteArrayInputStream.close()

                // Get the content URI for the image file
                val fileProvider = "${hostFragment.requireActivity().packageName}.fileprovider"

                val imageUri: Uri?
                imageUri = FileProvider.getUriForFile(
                    hostFragment.requireActivity(),
                    fileProvider,
                    file
                )


                // Now that you have the file Uri
                if (imageUri != null) {
                    // Get the MIME type of the document (assuming it's an image)
                    val mimeType =
                        hostFragment.requireActivity().contentResolver.getType(imageUri)

                    // Access the content of the file using the Uri
                    val inputStream: InputStream? =
                        hostFragment.requireActivity().contentResolver.openInputStream(imageUri)

                    // Convert the InputStream to a ByteArray
                    val byteArray = inputStream?.buffered()?.use {
                        it.readBytes()
                    }

                    // Create the StepDocument instance
                    val stepDocument = byteArray?.let {
                        StepDocument(
                            image = null,
                            mimeType = mimeType ?: "image/*", // Default to "image/*" if MIME type is null
                            byteArray = byteArray,
                            uri = imageUri
                        )
                    }

                    if (byteArray != null) {
                        filePicker.filePickedCallback?.invoke(true, stepDocument, null)
                    } else {
                        filePicker.filePickedCallback?.invoke(false, null, null)
                    }
                }


            }
        }
    }
}
