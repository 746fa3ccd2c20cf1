/*
 * Carries the fields of one billing transaction request, where only userId may be null.
 */
package com.jaltezo.sdk.data.models

data class BillingTransactionRequest(
    val transactionType: String,
    val journeyId: String,
    val userId: String?,
    val stepId: String,
    val requestId: String,
    val vendor: String,
    val environmentId: String,
    val criteriaMet: String
)
