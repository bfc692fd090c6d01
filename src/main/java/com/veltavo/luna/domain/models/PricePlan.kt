/*
 * Defines a serializable price plan whose billing period is one of five fixed singleton cases.
 */
package com.veltavo.luna.domain.models

import java.io.Serializable
import java.util.Currency

/**
 * A price plan with id, amount, currency and period
 */
data class PricePlan(
    val id: String,
    val amount: Double,
    val currency: Currency?,
    var storeId: String,
    val description: String,
    val period: DomainPricePlanPeriod,
    val formattedPrice: String,
    val title: String,
    val secondaryTitle: String
) : Serializable {
    /**
     * Because this class is sealed, a when over the period must cover Daily, Weekly, Monthly,
     * Annual and Lifetime to be exhaustive.
     */
    sealed class DomainPricePlanPeriod : Serializable {
        object Daily : DomainPricePlanPeriod()
        object Weekly : DomainPricePlanPeriod()
        object Monthly : DomainPricePlanPeriod()
        object Annual : DomainPricePlanPeriod()
        object Lifetime : DomainPricePlanPeriod()
    }
}
