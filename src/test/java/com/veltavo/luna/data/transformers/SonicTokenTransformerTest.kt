package com.veltavo.luna.data.transformers

import android.app.Application
import android.content.Context
import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.data.PreferenceChangeObserver
import com.veltavo.luna.data.SonicTokenHandler
import com.veltavo.luna.data.login.TokenInfoExtractor
import com.veltavo.luna.data.login.UserTokenStore
import com.veltavo.sonicclient.SonicClient
import com.veltavo.sonicclient.handlers.SonicMetaHandler
import com.veltavo.sonicclient.model.SMeta
import com.veltavo.sonicclient.model.SUser
import io.reactivex.Observable
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.sonic.SonicServerStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SonicTokenTransformerTest {
    /**
     * Started per test instance and stopped in the After method.
     */
    private val server = SonicServerStandIn.start(SonicServerStandIn.defaultDataFile())
    private val tokenStore = UserTokenStore(
        LunaPersistentStore(
            RuntimeEnvironment.getApplication().getSharedPreferences("lunaAndroid", Context.MODE_PRIVATE),
            PreferenceChangeObserver()
        ),
        TokenInfoExtractor()
    )
    /**
     * The meta handler emits nothing and ignores incoming meta, so no meta handling affects the
     * calls.
     */
    private val client = SonicClient.create(
        false, server.baseUrl, SonicTokenHandler(),
        object : SonicMetaHandler {
            override fun metaObservable(): Observable<SMeta> = Observable.empty()
            override fun handleMeta(meta: SMeta) = Unit
        },
        null,
        SonicClient.Params(
            sonicRealm = "veltavo-realm", clientId = "android", appName = "veltavo", appVersionName = "1.0",
            deviceId = "device-1", configName = "android-app", osName = "Android"
        ),
        null, null
    )
    /**
     * The transformer reads and writes the token through this store, which is also what the test
     * inspects.
     */
    private val factory = SonicTokenTransformer.SonicTokenTransformerFactory(tokenStore)

    @After
    fun stopServer() = server.close()

    @Test
    fun aCallWithoutAStoredTokenFetchesAnAnonymousOneAndKeepsIt() {
        // firstOrError turns the flowable into a single for the transformer; blockingGet waits for
        // the answer or rethrows its error.
        val user = client.getMeFlowable().firstOrError().compose(factory.create<SUser>(client)).blockingGet()

        assertTrue(user.id!!.startsWith("anonymous-"))
        val stored = tokenStore.getUserToken()
        assertTrue(stored.isNotEmpty())

        // The stored token is reused: the same anonymous user answers.
        val again = client.getMeFlowable().firstOrError().compose(factory.create<SUser>(client)).blockingGet()
        // Both the user and the stored token match, so no second token was fetched.
        assertEquals(user.id, again.id)
        assertEquals(stored, tokenStore.getUserToken())
    }
}
