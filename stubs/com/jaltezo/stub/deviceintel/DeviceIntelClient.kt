package com.jaltezo.stub.deviceintel

import org.json.JSONObject
import java.security.MessageDigest
import java.util.UUID

/**
 * Stand-in for the device-intelligence client (an outside service that names a device by its signals).
 * It derives the visitor id from the device signals it is handed: a hash of the signals that don't change
 * between runs, so the same device gets the same id; each request gets a fresh request id.
 */
class DeviceIntelClient(private val signals: JSONObject) {

    fun getVisitorId(listener: (VisitorIdResponse) -> Any?) {
        val stable = signals.keys().asSequence().filter { it !in VOLATILE }.sorted()
            .joinToString("|") { "$it=${signals.opt(it)}" }
        val digest = MessageDigest.getInstance("SHA-256").digest(stable.toByteArray())
        listener(VisitorIdResponse(digest.take(10).joinToString("") { "%02x".format(it) }, UUID.randomUUID().toString()))
    }

    private companion object {
        /** Signals that change from one reading to the next. */
        val VOLATILE = setOf("location", "vpnActive", "timeZone")
    }
}

/** The client's answer: the device's visitor id and this request's id. */
class VisitorIdResponse(val visitorId: String, val requestId: String)
