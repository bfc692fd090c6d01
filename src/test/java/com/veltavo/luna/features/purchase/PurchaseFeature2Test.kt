/*
 * Initializes Luna on the rule's server and resolves PurchaseFeature2 from Luna's Koin graph. It
 * then initializes the feature with a BillingClient that overrides nothing and checks that no
 * purchase result is emitted and that neither the startup feature nor the login state reports
 * entitlement.
 */
package com.veltavo.luna.features.purchase

import android.content.Intent
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.billing.BillingClient
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Luna's purchase feature, built by its graph and handed the host's billing client, records no purchase: the user stays unentitled. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class PurchaseFeature2Test {
    /**
     * Supplies the server that Luna is initialized on.
     */
    @get:Rule
    val sonic = SonicStandInRule()

    @Test
    fun theGraphsPurchaseFeatureTakesTheBillingClientAndReportsNoPurchase() {
        val luna = LunaInitializerTest.initOn(sonic.server)
        val purchase = LunaKoinContext.getKoin().get<PurchaseFeature2>()
        // Subscribed before initialize, so anything emitted during initialization would be caught.
        val results = purchase.observeResults().test()

        // The intent's action is "products"; the billing client and listener are anonymous objects
        // with no overrides.
        purchase.initialize(
            PurchaseFeature2.IAPConfig(object : BillingClient {}, null, Intent("products"), null, object : PurchaseFeature2.Listener {})
        )

        results.assertNoValues()
        assertFalse(luna.startupFeature.hasEntitlements().blockingGet())
        assertFalse(luna.featureFlags.loginState.isLoggedInAndEntitled)
    }
}
