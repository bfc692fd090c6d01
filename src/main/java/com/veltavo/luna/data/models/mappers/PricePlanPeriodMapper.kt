/*
 * Converts a price plan's billing period into the domain period.
 */
package com.veltavo.luna.data.models.mappers

import com.veltavo.luna.domain.models.PricePlan.DomainPricePlanPeriod
import com.veltavo.sonicclient.model.SPricePlan

object PricePlanPeriodMapper : (SPricePlan.Period?) -> DomainPricePlanPeriod {
    override fun invoke(period: SPricePlan.Period?): DomainPricePlanPeriod {
        // Null, and any value other than week, month or year, maps to Daily, so a missing period
        // is treated as daily.
        return when (period) {
            SPricePlan.Period.WEEK -> DomainPricePlanPeriod.Weekly
            SPricePlan.Period.MONTH -> DomainPricePlanPeriod.Monthly
            SPricePlan.Period.YEAR -> DomainPricePlanPeriod.Annual
            else -> DomainPricePlanPeriod.Daily
        }
    }
}
