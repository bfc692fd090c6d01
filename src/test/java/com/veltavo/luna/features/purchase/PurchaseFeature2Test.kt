package com.veltavo.luna.features.purchase

import android.content.Intent
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.billing.BillingClient
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.sonic.SonicServerStandIn

/** Luna's purchase feature, built by its graph and handed the host's billing client, records no purchase: the user stays unentitled. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class PurchaseFeature2Test {
    private val server = SonicServerStandIn.start(SonicServerStandIn.defaultDataFile())

    @After
    fun tearDown() {
        server.close()
        LunaKoinContext.koinApplication.close()
    }

    @Test
    fun theGraphsPurchaseFeatureTakesTheBillingClientAndReportsNoPurchase() {
        val luna = LunaInitializerTest.initOn(server)
        val purchase = LunaKoinContext.getKoin().get<PurchaseFeature2>()
        val results = purchase.observeResults().test()

        purchase.initialize(
            PurchaseFeature2.IAPConfig(object : BillingClient {}, null, Intent("products"), null, object : PurchaseFeature2.Listener {})
        )

        results.assertNoValues()
        assertFalse(luna.startupFeature.hasEntitlements().blockingGet())
        assertFalse(luna.featureFlags.loginState.isLoggedInAndEntitled)
    }
}
