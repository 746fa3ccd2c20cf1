/*
 * Defines the SDK's exception type, which carries a code, a message, the raw response body and the
 * HTTP status, and builds it from Fuel request failures. fromFuelError reads the error body,
 * checks for an unknown host, then picks a message. Any step that throws goes to the private
 * fallback, which keeps the raw body and status but uses a generic message.
 */
package com.jaltezo.sdk.data.models

import com.github.kittinunf.fuel.core.FuelError
import java.net.UnknownHostException
import org.json.JSONObject

data class JalteZoError(
    val code: String,
    override val message: String?,
    internal val rawResponse: String? = null,
    internal val httpErrorCode: Int = 0
) : Exception() {

    companion object {
        // Generic error used when the failed response cannot be interpreted
        private fun fallback(rawResponse: String, error: FuelError) =
            JalteZoError("internal_server_error", "Your request could not be processed. Please try again or contact support if the issue persists.", rawResponse, error.response.statusCode)

        /**
         * Always returns an JalteZoError coded "internal_server_error"; any exception while reading
         * the failure falls back instead of propagating.
         */
        fun fromFuelError(error: FuelError): JalteZoError {
            // This default text stays when neither the body nor the response supplies a message.
            var message = "An unexpected error occurred at server side while processing the request. Please contact technical support for further assistance."
            var rawResponse = "An unexpected error occurred at server side while processing the request. Please contact technical support for further assistance."

            try {
                // The bytes are decoded with the platform default charset; if decoding fails, the
                // default text remains the raw response.
                rawResponse = String(error.errorData)
            } catch (_: Exception) {
            }

            val connectionMessage = try {
                // The hint applies only when the cause's own cause is UnknownHostException, as
                // when a host name cannot be resolved offline.
                if (error.cause?.cause is UnknownHostException) {
                    "Please check your internet connection and try again."
                } else {
                    ""
                }
            } catch (_: Exception) {
                return fallback(rawResponse, error)
            }

            // A JSON "message" in the body wins; otherwise the connection hint, then error.response.responseMessage
            // if non-empty.
            try {
                // For example, a body of {"message":"Card expired"} yields "Card expired"; a
                // non-JSON body or a missing key throws and falls to the next branch.
                message = JSONObject(rawResponse).getString("message")
            } catch (_: Exception) {
                try {
                    val responseMessage = if (connectionMessage.isEmpty()) error.response.responseMessage else connectionMessage
                    if (responseMessage.isNotEmpty()) {
                        message = responseMessage
                    }
                } catch (_: Exception) {
                    return fallback(rawResponse, error)
                }
            }
            return try {
                // The Fuel status code is stored as httpErrorCode.
                return JalteZoError("internal_server_error", message, rawResponse, error.response.statusCode)
            } catch (_: Exception) {
                return fallback(rawResponse, error)
            }
        }
    }
}
