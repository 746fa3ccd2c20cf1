package com.jaltezo.nfc

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.Base64

/**
 * Stand-in for the NFC module (`com.jaltezo.nfc`), a device reader: the real module scans the
 * document's MRZ with the camera, then reads its chip over NFC. Here the document is virtual: a
 * data file (the setting `jaltezo.nfc.document`, by default stubs/com/jaltezo/nfc/virtual-document.json)
 * with its MRZ lines (`mrz`), its chip's text fields (`chip`) and its images as Base64 PNG
 * (`portrait`, `documentImage`). A document without MRZ fails the MRZ scan, one without chip data
 * fails the chip read; `outcome` (mrz_cancelled, mrz_timeout, nfc_cancelled, nfc_timeout) stands
 * for the user cancelling or the reader timing out. Each callback is posted to the main looper in
 * the module's order: onInitialized, the MRZ outcome, the chip outcome.
 */
object JalteZoSDKNFCHelper {
    const val DOCUMENT_SETTING = "jaltezo.nfc.document"

    @JvmStatic
    fun scanNFCDocument(context: Context, callback: NFCDocumentReaderCallback) {
        val main = Handler(Looper.getMainLooper())
        main.post { callback.onInitialized() }
        val document = try {
            val path = System.getProperty(DOCUMENT_SETTING, "stubs/com/jaltezo/nfc/virtual-document.json")
            JsonParser.parseString(File(path).readText()).asJsonObject
        } catch (e: Exception) {
            main.post { callback.onMRZError(e) }
            return
        }
        val outcome = document.get("outcome")?.asString
        main.post {
            when {
                outcome == "mrz_cancelled" -> callback.onMRZScanningCancelled()
                outcome == "mrz_timeout" -> callback.onMRZTimedOut()
                (document.getAsJsonArray("mrz")?.size() ?: 0) == 0 ->
                    callback.onMRZError(Exception("No MRZ found on the document"))
                else -> {
                    callback.onMRZScanningCompleted()
                    main.post {
                        when {
                            outcome == "nfc_cancelled" -> callback.onNFCScanningCancelled()
                            outcome == "nfc_timeout" -> callback.onNFCTimedOut()
                            !document.has("chip") -> callback.onNFCError(Exception("The chip could not be read"))
                            else -> callback.onNFCScanningCompleted(readChip(document))
                        }
                    }
                }
            }
        }
    }

    private fun readChip(document: JsonObject): HashMap<String, Any> {
        val fields = HashMap<String, Any>()
        document.getAsJsonObject("chip").entrySet().forEach { (name, value) -> fields[name] = value.asString }
        image(document, "portrait")?.let { fields["portrait"] = it }
        image(document, "documentImage")?.let { fields["Document image"] = it }
        return fields
    }

    private fun image(document: JsonObject, key: String) = document.get(key)?.asString?.let {
        val bytes = Base64.getDecoder().decode(it)
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }
}
