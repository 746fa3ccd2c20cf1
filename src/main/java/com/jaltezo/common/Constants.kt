package com.jaltezo.common

/**
 * The backend's endpoints, all under [API_BASE_URL]. Its value comes from the setting
 * `jaltezo.api.base.url` (a system property; without it, port 8480 of this machine), and the client
 * config's `base_service_url` may replace it later.
 */
object Constants {
    var API_BASE_URL: String = System.getProperty("jaltezo.api.base.url", "http://localhost:8480").trimEnd('/')

    val INITIALIZE_SDK_URL get() = "$API_BASE_URL/sdk/initialize"
    val CLIENT_SDK_CONFIG_URL get() = "$API_BASE_URL/journey/client-sdk-config"
    val WHITE_LABEL_URL get() = "$API_BASE_URL/white-label"
    val GET_JOURNEY_DEFINITION_URL get() = "$API_BASE_URL/journey/definition"
    val START_JOURNEY_ASYNC_URL get() = "$API_BASE_URL/journey/start"
    val RESUME_JOURNEY_URL get() = "$API_BASE_URL/journey/resume"
    val PAUSE_JOURNEY_URL get() = "$API_BASE_URL/journey/pause"
    val COMPLETE_JOURNEY_URL get() = "$API_BASE_URL/journey/complete"
    val PROCESS_STEP_ASYNC_URL get() = "$API_BASE_URL/journey/process-step"
    val GET_JOURNEY_SUMMARY get() = "$API_BASE_URL/journey/summary"
    val GET_UPLOAD_DATA_URL get() = "$API_BASE_URL/upload/url"
    val ACKNOWLEDGE_DATA_UPLOADED_URL get() = "$API_BASE_URL/upload/acknowledge"
    val BILLING_TRANSACTION_API_URL get() = "$API_BASE_URL/billing/transaction"
    val METRIC_LOGGING_URL get() = "$API_BASE_URL/metrics"
}
