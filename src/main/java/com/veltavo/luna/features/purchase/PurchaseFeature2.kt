/*
 * A purchase feature that BaseFeature configures with an IAPConfig, which carries the billing
 * client, the product selector, purchase-state watcher and confirmation intents, and an
 * entitlement listener. Its constructor takes a broad set of purchase, subscription, login and
 * user use cases plus a dispatcher provider. It also implements four of the purchase use-case
 * interfaces itself. Purchase results reach callers only through resultSubject, which
 * observeResults exposes as an Observable.
 */
package com.veltavo.luna.features.purchase

import android.content.Context
import android.content.Intent
import com.veltavo.common.coroutines.DispatcherProvider
import com.veltavo.common.rx.LastValueSubject
import com.veltavo.luna.billing.BillingClient
import com.veltavo.luna.domain.usecases.login.GetUserLoginStateUseCase
import com.veltavo.luna.domain.usecases.purchase.GetProductsForPackageUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseConfigUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseEligibilityUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseFinishUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseFlowUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchasePackageUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseReceiptUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseRestoreUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseTrackingUseCase
import com.veltavo.luna.domain.usecases.purchase.PurchaseUseCase2
import com.veltavo.luna.domain.usecases.subscriptions.CheckUserEntitlementsWrapperUseCase
import com.veltavo.luna.domain.usecases.subscriptions.EuPortabilityUseCase
import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionCancelUseCase
import com.veltavo.luna.domain.usecases.subscriptions.SubscriptionCheckUseCase
import com.veltavo.luna.domain.usecases.user.FetchAndStoreUserInformationUseCase
import com.veltavo.luna.features.BaseFeature
import com.veltavo.luna.features.LoginFeature
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

/**
 * The class implements PurchaseReceiptUseCase, PurchaseRestoreUseCase, PurchaseEligibilityUseCase
 * and PurchaseConfigUseCase while also receiving instances of those same types as constructor
 * parameters, so it can be passed wherever those interfaces are expected.
 */
class PurchaseFeature2 (
    private val applicationContext: Context,

    // use cases
    private val getAllPackagesUseCase: PurchasePackageUseCase,
    private val getProductsForPackageUseCase: GetProductsForPackageUseCase,
    private val loginStateUseCase: GetUserLoginStateUseCase,
    private val authFeature: LoginFeature,
    private val checkUserPackageEntitlementUseCase: CheckUserEntitlementsWrapperUseCase,
    private val iapPurchaseUseCase: SubscriptionCheckUseCase,
    private val iapBillingClientProvider: PurchaseFeature,
    private val registerPurchaseUseCase: PurchaseUseCase2,
    private val euPortabilityCheckUseCase: EuPortabilityUseCase,
    private val checkRegisteredPurchaseUseCase: PurchaseFlowUseCase,
    private val iapAnalyticsEventPublisher: PurchaseAnalytics,
    private val refreshUserInfoCacheUseCase: FetchAndStoreUserInformationUseCase,
    private val checkUserIapUseCase: PurchaseReceiptUseCase,
    private val validateNoPausedSubscriptionUseCase: SubscriptionCancelUseCase,
    private val storeSelectedPricePlanUseCase: PurchaseFinishUseCase,
    private val getSelectedPricePlanUseCase: PurchaseRestoreUseCase,
    private val getSelectedProductUseCase: PurchaseEligibilityUseCase,
    private val clearSelectedPricePlanUseCase: PurchaseTrackingUseCase,
    private val getActiveInAppPurchaseUseCase: PurchaseConfigUseCase,
    private val coroutineContextProvider: DispatcherProvider
) : BaseFeature<PurchaseFeature2.IAPConfig>(),
    PurchaseReceiptUseCase, PurchaseRestoreUseCase, PurchaseEligibilityUseCase, PurchaseConfigUseCase {

    // Listener declares no members, so any object can be used as an entitlementListener; it acts
    // only as a marker type inside IAPConfig.
    interface Listener

    // This is the type argument of BaseFeature, so the inherited config has this shape;
    // productSelectorIntent is required, while the watcher and confirmation intents may be null.
    data class IAPConfig(
        val iapBillingClient: BillingClient,
        val purchaseStateWatcherIntent: Intent?,
        val productSelectorIntent: Intent,
        val purchaseConfirmationIntent: Intent?,
        val entitlementListener: Listener
    )

    // This is the single holder of purchase results; observeResults returns the same instance,
    // typed as Observable so callers see only the reading side.
    private val resultSubject = LastValueSubject<PurchaseResult>()
    private val disposables = CompositeDisposable()

    private val notInitializedError = RuntimeException("AuthFeature not initialized")

    fun observeResults(): Observable<PurchaseResult> = resultSubject

    fun launchPurchase(context: Context) {
        config.entitlementListener
        throw NullPointerException()
    }

    companion object {
    }
}
