package com.jaltezo.common.log

/**
 * The SDK's trace log: every message goes to Android's log (logcat), under the SDK's tag or the
 * caller's.
 */
object Log {
    private const val TAG = "JalteZoSDK"

    /** Logs the class and method that called it. */
    fun recordMethod() {
        val caller = Throwable().stackTrace.getOrNull(1) ?: return
        android.util.Log.d(TAG, "${caller.className.substringAfterLast('.')}.${caller.methodName}()")
    }

    /** Logs any value; a Throwable is logged with its stack trace. */
    fun log(message: Any?) {
        if (message is Throwable) android.util.Log.w(TAG, message.message, message)
        else android.util.Log.d(TAG, message.toString())
    }
}

fun TraceLog(tag: String, message: String) {
    android.util.Log.d(tag, message)
}
