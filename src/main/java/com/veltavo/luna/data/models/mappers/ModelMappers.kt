/*
 * Gathers the mappers that turn SonicClient models into domain models, each exposed through a
 * function-type alias, plus currency helpers for showing prices. Callers reach each mapper through
 * a property of ModelMappers, so they depend only on the alias signature and not on the
 * implementing object. The currency helpers delegate to private top-level functions: parseCurrency
 * resolves a code, toDecimal scales an integer amount, and formatCurrency renders the result in
 * the default locale.
 */
package com.veltavo.luna.data.models.mappers

import com.veltavo.luna.data.models.ContentState
import com.veltavo.luna.data.models.PartnerAttribute
import com.veltavo.luna.data.models.RestrictionLevel
import com.veltavo.luna.domain.models.DomainPackage
import com.veltavo.luna.domain.models.DomainPaymentMethod
import com.veltavo.luna.domain.models.DomainPickerItem
import com.veltavo.luna.domain.models.PricePlan as DomainPricePlan
import com.veltavo.luna.domain.models.PricePlan.DomainPricePlanPeriod
import com.veltavo.luna.domain.models.Product as DomainProduct
import com.veltavo.luna.domain.models.SubscriptionResult as DomainSubscription
import com.veltavo.luna.domain.models.SubscriptionResult.DomainSubscriptionState
import com.veltavo.luna.domain.models.SubscriptionResult.DomainSubscriptionStatus
import com.veltavo.sonicclient.model.SBodyRichText
import com.veltavo.sonicclient.model.SContentRestrictionLevel
import com.veltavo.sonicclient.model.SPackage
import com.veltavo.sonicclient.model.SPartnerAttributes
import com.veltavo.sonicclient.model.SPaymentMethod
import com.veltavo.sonicclient.model.SPickerItem
import com.veltavo.sonicclient.model.SPricePlan
import com.veltavo.sonicclient.model.SProduct
import com.veltavo.sonicclient.model.SSubscription
import com.veltavo.sonicclient.model.SUserEntitlementsSummary
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

typealias SDomainPeriodMapper = (SPricePlan.Period?) -> DomainPricePlanPeriod
typealias SDomainPricePlanMapper = (SPricePlan) -> DomainPricePlan
typealias SDomainProductMapper = (SProduct) -> DomainProduct
typealias SDomainSubscriptionMapper = (SSubscription) -> DomainSubscription
typealias SDomainPaymentMethodMapper = (SPaymentMethod) -> DomainPaymentMethod
/**
 * Package mapping also takes the already mapped domain products, so products are converted before
 * the package that uses them.
 */
typealias SDomainPackageMapper = (SPackage, List<DomainProduct>) -> DomainPackage
typealias SDomainPartnerAttributes = (partnerAttributes: List<SPartnerAttributes>) -> List<PartnerAttribute>
/**
 * Takes a string and a subscription status and returns subscription states keyed by string.
 */
typealias SDomainStatesMapper = (google: String, status: DomainSubscriptionStatus) -> Map<String, DomainSubscriptionState>
typealias SDomainEntitlementsMapper = (SUserEntitlementsSummary) -> ContentState
typealias SDomainPickerItemMapper = (SPickerItem) -> DomainPickerItem
typealias SDomainRestrictionLevelMapper = (SContentRestrictionLevel) -> RestrictionLevel

internal object ModelMappers {
    /**
     * Maps the store's pause reasons to domain statuses: paused by the user, on hold after a failed
     * payment, and "UNKNOWN".
     */
    internal val googleStatusMap = mapOf<String, DomainSubscriptionStatus>(
        "GOOGLE_PAUSED" to DomainSubscriptionStatus.UserRequested,
        "GOOGLE_ON_HOLD" to DomainSubscriptionStatus.PaymentFailed,
        "UNKNOWN" to DomainSubscriptionStatus.Unknown
    )

    /**
     * Each property holds a singleton object typed as its alias, so another function with the same
     * signature could stand in for it.
     */
    val statesMapper: SDomainStatesMapper = StatesMapper
    val packageMapper: SDomainPackageMapper = PackageMapper
    val pricePlanMapper: SDomainPricePlanMapper = PricePlanMapper
    val productMapper: SDomainProductMapper = ProductMapper
    val periodMapper: SDomainPeriodMapper = PricePlanPeriodMapper
    val subscriptionMapper: SDomainSubscriptionMapper = SubscriptionMapper
    val htmlDescriptionMapper: (List<SBodyRichText>) -> String = HtmlDescriptionMapper
    val descriptionTextMapper: (List<SBodyRichText>) -> String = DescriptionTextMapper
    val partnerAttributesMapper: SDomainPartnerAttributes = PartnerAttributesMapper
    val paymentMethodMapper: SDomainPaymentMethodMapper = PaymentMethodMapper
    val entitlementsMapper: SDomainEntitlementsMapper = EntitlementsMapper
    val pickerItemMapper: SDomainPickerItemMapper = PickerItemMapper
    val restrictionLevelMapper: SDomainRestrictionLevelMapper = RestrictionLevelMapper

    internal fun formatCurrency(currency: Currency, amount: Double): String {
        return formatCurrencyAmount(currency, amount)
    }

    /**
     * Turns an integer in minor units into a decimal, e.g. toDecimal(1999, 2) gives 19.99.
     */
    internal fun toDecimal(amount: Int, decimalPlaces: Int): Double {
        return scaleDown(amount, decimalPlaces)
    }

    /**
     * Returns the currency for the code, or the default locale's currency when the code is empty.
     */
    internal fun parseCurrency(currencyCode: String): Currency? {
        return findCurrency(currencyCode)
    }
}

/**
 * Uses the default locale's currency format with the currency swapped in, so symbol position,
 * separators and grouping follow the device locale.
 */
private fun formatCurrencyAmount(currency: Currency, amount: Double): String {
    return NumberFormat.getCurrencyInstance().apply {
        this.currency = currency
    }.format(amount)
}

private fun scaleDown(amount: Int, decimalPlaces: Int): Double {
    // BigDecimal moves the decimal point exactly and converts to Double only once, e.g. 1999 with
    // 2 places becomes 19.99.
    return BigDecimal(amount).movePointLeft(decimalPlaces).toDouble()
}

private fun findCurrency(currencyCode: String): Currency? {
    var currency: Currency? = null
    if (currencyCode.isNotEmpty()) {
        // getInstance either returns a currency or throws IllegalArgumentException for an unknown
        // code, and that exception propagates; so currency stays null only when the code is empty.
        currency = Currency.getInstance(currencyCode)
    }
    if (currency == null) {
        // For the locale overload, an unsupported country throws and a country without a currency
        // yields null; in both cases the result stays null.
        try {
            currency = Currency.getInstance(Locale.getDefault())
        } catch (ex: IllegalArgumentException) {
            // the default locale has no currency, so none is returned
        }
    }
    return currency
}
