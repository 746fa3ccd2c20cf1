/*
 * Stores bitmaps and video paths in the app's private files directory. Each call builds its path
 * as filesDir/<directory>/<fileName> plus an extension: ".png" for images (default folder
 * IMAGES_DIR) and ".mp4" for recordings (always VIDEOS_DIR). For example, fileName "a" saved with
 * defaults becomes filesDir/jaltezo_images/a.png. The object holds no state, so the saving,
 * reading and deleting calls need only agree on fileName and directory. Most failures are logged
 * with TraceLog and swallowed rather than thrown.
 */
package com.jaltezo.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.jaltezo.common.log.TraceLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object JalteZoSDKFileStorageHelper {

    private const val IMAGES_DIR = "jaltezo_images"
    private const val VIDEOS_DIR = "jaltezo_videos"
    /**
     * Public, unlike the other folder names, so callers can pass it as a directory to the image
     * methods.
     */
    const val TEMP_DIR = "jaltezo_temp"

    fun saveImageToInternalStorage(
        context: Context,
        fileName: String,
        bitmap: Bitmap,
        directory: String = IMAGES_DIR
    ) {
        val filesDirectory = File(context.filesDir, directory)
        if (!filesDirectory.exists()) {
            // mkdir creates a single level, so directory should be one name directly under
            // filesDir; its result is not checked.
            filesDirectory.mkdir()
        }
        try {
            FileOutputStream(File(filesDirectory, "$fileName.png")).use { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
                stream.flush()
            }
        } catch (e: Exception) {
            // The caller gets no signal that the save failed, so a later read may return null or
            // an older image.
            TraceLog("FileStorageHelper", "Error: ${e.message}")
            e.printStackTrace()
        }
    }

    fun getImageFromInternalStorage(
        context: Context,
        fileName: String,
        directory: String = IMAGES_DIR
    ): Bitmap? {
        var image: Bitmap? = null
        return try {
            val filesDirectory = File(context.filesDir, directory)
            if (!filesDirectory.exists()) {
                filesDirectory.mkdir()
            }
            val file = File(filesDirectory, "$fileName.png")
            val options = BitmapFactory.Options()
            // decodeFile returns null for a missing or undecodable file rather than throwing, so
            // null covers both cases.
            image = BitmapFactory.decodeFile(file.absolutePath , options)
            image
        } catch (e: Exception) {
            TraceLog("FileStorageHelper", "error in fetching image: $e")
            e.printStackTrace()
            image
        }
    }

    fun deleteImageFromInternalStorage(
        context: Context,
        fileName: String,
        directory: String = IMAGES_DIR
    ) {
        try {
            val filesDirectory = File(context.filesDir, directory)
            if (filesDirectory.exists()) {
                val file = File(filesDirectory, "$fileName.png")
                // The boolean result of delete is ignored, so a missing file counts the same as a
                // deleted one.
                file.delete()
            }
        } catch (e: Exception) {
            TraceLog("FileStorageHelper", "error in deleting image: $e")
            e.printStackTrace()
        }
    }

    fun deleteDirectoryFromInternalStorage(
        context: Context,
        directory: String = TEMP_DIR
    ) {
        try {
            val filesDirectory = File(context.filesDir, directory)
            if (filesDirectory.exists()) {
                // File.delete cannot remove a non-empty subfolder. If any entry remains, the
                // directory delete that follows returns false, and that is only logged.
                val files = filesDirectory.list()
                files?.forEach {
                    val file = File(filesDirectory, it)
                    val isDeleted = file.delete()
                    TraceLog("FileStorageHelper", "file deleted: $isDeleted")
                }
                val isDeleted = filesDirectory.delete()
                TraceLog("FileStorageHelper", "directory deleted: $isDeleted")
            }
        } catch (e: Exception) {
            TraceLog("FileStorageHelper", "error in deleting image: $e")
            e.printStackTrace()
        }
    }

    @Throws(IOException::class)
    fun createRecordingFile(context: Context, fileName: String): String {
        val videosDir = File(context.filesDir, VIDEOS_DIR)

        if (!videosDir.exists()){
            videosDir.mkdir()
        }

        val outVideoFile =  File("${videosDir}/${fileName}.mp4")
        // canonicalPath can throw IOException, which is why this method is declared with @Throws.
        // Only the folder is created here, not the file.
        return outVideoFile.canonicalPath
    }

    fun getNewRecordingFile(context: Context, fileName: String): File {
        val filesDirectory = File(context.filesDir, VIDEOS_DIR)
        if (!filesDirectory.exists()){
            filesDirectory.mkdir()
        }
        // Returns a handle only; the file exists once a writer creates it.
        return File(filesDirectory, "$fileName.mp4")
    }

    fun deleteRecordingFile(context: Context, fileName: String) {
        val filesDirectory = File(context.filesDir, VIDEOS_DIR)
        if (!filesDirectory.exists()){
            return
        }
        val file = File(filesDirectory, "$fileName.mp4")
        try {
            file.deleteRecursively()
        } catch (e: Exception) {
            TraceLog("FileStorageHelper", "error in recording file deletion: $e")
            e.printStackTrace()
        }
    }

    fun getRecordingFile(context: Context, fileName: String): File? {
        var file: File? = null
        return try {
            val filesDirectory = File(context.filesDir, VIDEOS_DIR)
            if (!filesDirectory.exists()){
                filesDirectory.mkdir()
            }
            // The handle is returned whether or not a recording exists, so callers must check
            // exists().
            file = File(filesDirectory, "$fileName.mp4")
            file
        } catch (e: Exception) {
            TraceLog("FileStorageHelper", "error in fetching video: $e")
            e.printStackTrace()
            file
        }
    }

}
