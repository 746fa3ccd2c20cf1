package com.jaltezo.nfc

/**
 * Stand-in for the NFC module's reader callback (`com.jaltezo.nfc`, a separate device module that
 * scans a document's MRZ with the camera and then reads its chip over NFC). The reader reports
 * onInitialized, then the MRZ outcome, then (after a completed MRZ scan) the chip outcome.
 */
interface NFCDocumentReaderCallback {
    fun onInitialized()
    fun onMRZError(e: Exception?)
    fun onMRZScanningCancelled()
    fun onMRZScanningCompleted()
    fun onMRZTimedOut()
    fun onNFCError(e: Exception?)
    fun onNFCScanningCancelled()

    /** The chip's text fields as Strings, with the Bitmaps "portrait" and "Document image". */
    fun onNFCScanningCompleted(extractedFields: HashMap<String, Any>)
    fun onNFCTimedOut()
}
