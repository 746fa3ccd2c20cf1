package com.jaltezo.common.metrics

/**
 * Exception messages (lower case fragments) that are expected on the road, such as a dropped
 * connection, and are therefore not reported as exception events.
 */
object ExceptionAlerts {
    private val blackList = listOf(
        "unable to resolve host",
        "failed to connect",
        "timeout",
        "timed out",
        "connection reset",
        "connection abort",
        "network is unreachable",
    )

    fun getBlackList(): Iterable<String> = blackList
}
