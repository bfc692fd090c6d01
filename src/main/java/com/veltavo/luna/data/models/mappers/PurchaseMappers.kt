/*
 * Turns Sonic purchase models into domain models through function objects, and each missing string
 * becomes empty. SubscriptionMapper reads the status reason, resolves a pause status and a state
 * from it, then maps the nested payment method, price plan and product. ProductMapper and
 * SubscriptionMapper reach their nested mappers through ModelMappers members rather than through
 * these objects directly.
 */
package com.veltavo.luna.data.models.mappers

import com.veltavo.luna.domain.models.DomainPackage
import com.veltavo.luna.domain.models.DomainPaymentMethod
import com.veltavo.luna.domain.models.DomainPickerItem
import com.veltavo.luna.domain.models.PricePlan
import com.veltavo.luna.domain.models.Product
import com.veltavo.luna.domain.models.SubscriptionResult
import com.veltavo.luna.domain.models.SubscriptionResult.DomainSubscriptionState
import com.veltavo.luna.domain.models.SubscriptionResult.DomainSubscriptionStatus
import com.veltavo.sonicclient.model.SPackage
import com.veltavo.sonicclient.model.SPaymentMethod
import com.veltavo.sonicclient.model.SPickerItem
import com.veltavo.sonicclient.model.SPricePlan
import com.veltavo.sonicclient.model.SProduct
import com.veltavo.sonicclient.model.SSubscription

/**
 * The subscription states by the server's status name; a paused one carries the store's reason and
 * its domain status.
 */
object StatesMapper : (String, DomainSubscriptionStatus) -> Map<String, DomainSubscriptionState> {
    /**
     * A new map is built on each call, and only the Paused entry depends on the arguments; the
     * keys are upper case to match the uppercased status lookup in SubscriptionMapper.
     */
    override fun invoke(google: String, status: DomainSubscriptionStatus): Map<String, DomainSubscriptionState> = mapOf(
        "ACTIVE" to DomainSubscriptionState.Active,
        "PENDING" to DomainSubscriptionState.Pending,
        "INACTIVE" to DomainSubscriptionState.Inactive,
        "EXPIRED" to DomainSubscriptionState.Expired,
        "CANCELLED" to DomainSubscriptionState.Cancelled,
        "PAUSED" to DomainSubscriptionState.Paused(google, status)
    )
}

/**
 * Amount from minor units, currency from its code (the default locale's when empty), and the price
 * formatted in that currency.
 */
object PricePlanMapper : (SPricePlan) -> PricePlan {
    override fun invoke(plan: SPricePlan): PricePlan {
        // A missing price or decimal-places value is passed to toDecimal as 0.
        val amount = ModelMappers.toDecimal(plan.price ?: 0, plan.decimalPlaces ?: 0)
        // A missing currency code is passed as an empty string.
        val currency = ModelMappers.parseCurrency(plan.currency.orEmpty())
        // formattedPrice is empty when parseCurrency returns null, because formatCurrency runs
        // only when there is a currency.
        return PricePlan(
            id = plan.id.orEmpty(),
            amount = amount,
            currency = currency,
            storeId = plan.storeId.orEmpty(),
            description = plan.description.orEmpty(),
            period = ModelMappers.periodMapper(plan.period),
            formattedPrice = currency?.let { ModelMappers.formatCurrency(it, amount) }.orEmpty(),
            title = plan.title.orEmpty(),
            secondaryTitle = plan.secondaryTitle.orEmpty()
        )
    }
}

/**
 * Maps a product by mapping each of its price plans and deriving both an HTML and a plain
 * description from one source text.
 */
object ProductMapper : (SProduct) -> Product {
    override fun invoke(product: SProduct): Product {
        // A single description with an empty default feeds both description fields, so both come
        // from the same text.
        val description = product.description.orEmpty()
        return Product(
            id = product.id.orEmpty(),
            alias = product.alias.orEmpty(),
            name = product.name.orEmpty(),
            pricePlans = product.pricePlans.orEmpty().map(ModelMappers.pricePlanMapper),
            description = ModelMappers.htmlDescriptionMapper(description),
            descriptionPlain = ModelMappers.descriptionTextMapper(description)
        )
    }
}

/**
 * The products come already mapped from the caller; only id, name and alias are read from
 * sPackage.
 */
object PackageMapper : (SPackage, List<Product>) -> DomainPackage {
    override fun invoke(sPackage: SPackage, products: List<Product>): DomainPackage =
        DomainPackage(sPackage.id.orEmpty(), sPackage.name.orEmpty(), sPackage.alias.orEmpty(), products)
}

/**
 * A missing id, provider or type becomes an empty string.
 */
object PaymentMethodMapper : (SPaymentMethod) -> DomainPaymentMethod {
    override fun invoke(method: SPaymentMethod): DomainPaymentMethod =
        DomainPaymentMethod(method.id.orEmpty(), method.provider.orEmpty(), method.type.orEmpty())
}

/**
 * A missing id, title or value becomes an empty string.
 */
object PickerItemMapper : (SPickerItem) -> DomainPickerItem {
    override fun invoke(item: SPickerItem): DomainPickerItem =
        DomainPickerItem(item.id.orEmpty(), item.title.orEmpty(), item.value.orEmpty())
}

/**
 * A status the states don't name is Inactive; a pause reason the store map doesn't know is Unknown.
 */
object SubscriptionMapper : (SSubscription) -> SubscriptionResult {
    override fun invoke(subscription: SSubscription): SubscriptionResult {
        val reason = subscription.statusReason.orEmpty()
        // A reason missing from googleStatusMap gives Unknown; the pause status is used only in
        // the Paused entry.
        val pauseStatus = ModelMappers.googleStatusMap[reason] ?: DomainSubscriptionStatus.Unknown
        // Status is uppercased before the lookup, so "paused" with reason R gives Paused carrying
        // R and the pause status found for it.
        val state = ModelMappers.statesMapper(reason, pauseStatus)[subscription.status.orEmpty().uppercase()]
            ?: DomainSubscriptionState.Inactive
        // The dates pass through unchanged; the payment method, plan and product are mapped only
        // when present and stay null otherwise.
        return SubscriptionResult(
            status = state,
            cancellationDate = subscription.cancellationDate,
            endDate = subscription.endDate,
            nextRenewalDate = subscription.nextRenewalDate,
            startDate = subscription.startDate,
            paymentMethod = subscription.paymentMethod?.let(ModelMappers.paymentMethodMapper),
            pricePlan = subscription.pricePlan?.let(ModelMappers.pricePlanMapper),
            product = subscription.product?.let(ModelMappers.productMapper)
        )
    }
}
