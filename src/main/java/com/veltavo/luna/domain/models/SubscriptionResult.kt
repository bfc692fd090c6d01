/*
 * Reports a subscription's state, its key dates and what was bought. Only the Paused state carries
 * extra data: a reason text and a status code.
 */
package com.veltavo.luna.domain.models

import java.util.Date

/**
 * Holds information about a subscription.
 */
data class SubscriptionResult(
    val status: DomainSubscriptionState,
    var cancellationDate: Date?,
    val endDate: Date?,
    val nextRenewalDate: Date?,
    val startDate: Date?,
    val paymentMethod: DomainPaymentMethod?,
    val pricePlan: PricePlan?,
    val product: Product?
) {
    sealed class DomainSubscriptionState {
        object Active : DomainSubscriptionState()
        object Pending : DomainSubscriptionState()
        object Inactive : DomainSubscriptionState()
        object Expired : DomainSubscriptionState()
        object Cancelled : DomainSubscriptionState()
        /**
         * This is the only state with a payload. Its code narrows the pause to a user request, a
         * failed payment or Unknown.
         */
        data class Paused(val reason: String, val code: DomainSubscriptionStatus) : DomainSubscriptionState()
    }

    sealed class DomainSubscriptionStatus {
        object UserRequested : DomainSubscriptionStatus()
        object PaymentFailed : DomainSubscriptionStatus()
        object Unknown : DomainSubscriptionStatus()
    }
}
