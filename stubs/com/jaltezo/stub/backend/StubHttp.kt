/*
 * Stand-in for the SDK's backend (part of StubBackend): reads one HTTP exchange's query string,
 * url-encoded form or multipart/form-data body, and writes JSON answers.
 */
package com.jaltezo.stub.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import java.net.URLDecoder

/** An answer other than 2xx: the status and the `message` of its JSON body. */
internal class HttpError(val status: Int, message: String) : Exception(message)

internal class StubRequest(val exchange: HttpExchange) {
    val method: String = exchange.requestMethod.uppercase()
    val path: String = exchange.requestURI.path
    val body: ByteArray = exchange.requestBody.readBytes()

    /** Query parameters, form fields and multipart text parts, by name. */
    val params = LinkedHashMap<String, String>()

    /** Multipart parts that carry a file name or a content type other than text. */
    val files = LinkedHashMap<String, ByteArray>()

    /** The client key behind the request's bearer token, once checked. */
    var client = ""

    fun parse() {
        decodeForm(exchange.requestURI.rawQuery)
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        when {
            type.startsWith("multipart/form-data", true) -> parseMultipart(type)
            type.startsWith("application/x-www-form-urlencoded", true) -> decodeForm(String(body, Charsets.UTF_8))
        }
    }

    fun param(name: String): String? = params[name]?.takeIf { it.isNotEmpty() }

    fun required(name: String): String = param(name) ?: throw HttpError(400, "Missing parameter $name")

    private fun decodeForm(text: String?) {
        text?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val name = URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8)
            params[name] = URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
        }
    }

    /** Works on the body as ISO-8859-1 text, which maps each byte to one char and back. */
    private fun parseMultipart(type: String) {
        val boundary = type.substringAfter("boundary=", "").substringBefore(';').trim().removeSurrounding("\"")
        if (boundary.isEmpty()) throw HttpError(400, "Multipart body without boundary")
        val text = String(body, Charsets.ISO_8859_1)
        val delimiter = "--$boundary"
        var pos = text.indexOf(delimiter)
        while (pos >= 0 && !text.startsWith("--", pos + delimiter.length)) {
            val start = pos + delimiter.length
            val end = text.indexOf("\r\n$delimiter", start)
            if (end < 0) throw HttpError(400, "Unterminated multipart body")
            val part = text.substring(start, end).removePrefix("\r\n")
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd < 0) throw HttpError(400, "Multipart part without headers")
            val headers = part.substring(0, headerEnd).split("\r\n")
            val disposition = headers.firstOrNull { it.startsWith("content-disposition", true) }.orEmpty()
            val partType = headers.firstOrNull { it.startsWith("content-type", true) }?.substringAfter(':')?.trim()
            val name = Regex("\\bname=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
            val content = part.substring(headerEnd + 4).toByteArray(Charsets.ISO_8859_1)
            if (name != null) {
                if ("filename=" in disposition || (partType != null && !partType.startsWith("text/", true))) {
                    files[name] = content
                } else {
                    params[name] = String(content, Charsets.UTF_8)
                }
            }
            pos = end + 2
        }
    }

    fun bearerToken(): String? = exchange.requestHeaders.getFirst("authorization")
        ?.takeIf { it.startsWith("Bearer ", true) }?.substring(7)?.trim()

    fun respond(status: Int, body: Any) = send(status, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    fun send(status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
    }
}
