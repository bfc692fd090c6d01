/*
 * Holds a "subscription" resource: its status and status reason, and its start, end, renewal and
 * cancellation dates as java.util.Date. It also has relationships to the payment method, the price
 * plan and the product.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type
import java.util.Date

/**
 * Sonic resource "subscription": the user's subscription to a product's price plan.
 */
@Type("subscription")
class SSubscription {
    @Id
    var id: String? = null
    var status: String? = null
    var statusReason: String? = null
    /**
     * Each date field stays null when the document omits it.
     */
    var startDate: Date? = null
    var endDate: Date? = null
    var nextRenewalDate: Date? = null
    var cancellationDate: Date? = null

    @Relationship("paymentMethod")
    var paymentMethod: SPaymentMethod? = null

    @Relationship("pricePlan")
    var pricePlan: SPricePlan? = null

    @Relationship("product")
    var product: SProduct? = null
}
