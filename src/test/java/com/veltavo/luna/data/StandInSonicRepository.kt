package com.veltavo.luna.data

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.provider.Settings
import com.veltavo.luna.LunaApplication
import com.veltavo.luna.data.login.TokenInfoExtractor
import com.veltavo.luna.data.login.UserTokenStore
import com.veltavo.luna.data.meta.MetaHandler
import com.veltavo.luna.data.meta.MetaPersistentDataSource
import com.veltavo.luna.data.transformers.LunaErrorMapperTransformer
import com.veltavo.luna.data.transformers.SonicApiCallTransformer
import com.veltavo.luna.data.transformers.SonicRepositoryTransformers
import com.veltavo.luna.data.transformers.SonicTokenTransformer
import com.veltavo.luna.mappers.LunaErrorMapper
import com.veltavo.luna.mappers.SonicErrorMapper
import com.veltavo.luna.utils.ApplicationRestarter
import com.veltavo.luna.utils.ComponentNameProvider
import com.veltavo.sonicclient.RealmsClient
import com.veltavo.sonicclient.SonicClient
import standin.sonic.SonicServerStandIn

/**
 * Test helper: the sonic stand-in on loopback and a SonicApiRepository wired to it the way DataDi
 * wires it, initialised for the stand-in's realm (anonymous user).
 */
class StandInSonicRepository(app: Application) : AutoCloseable {
    /**
     * Declared first so its baseUrl exists when the repository below is built, since Kotlin runs
     * property initialisers in declaration order.
     */
    val server: SonicServerStandIn = SonicServerStandIn.start(SonicServerStandIn.defaultDataFile())
    /**
     * The token store and the config store both read and write this one store, so the token
     * fetched during initialise is visible to both.
     */
    val persistentStore = LunaPersistentStore(app.getSharedPreferences("lunaAndroid", Context.MODE_PRIVATE), PreferenceChangeObserver())
    private val tokenStore = UserTokenStore(persistentStore, TokenInfoExtractor())
    private val configStore = LunaConfigStore(persistentStore)
    /**
     * Hands the restarter no component, so a restart request has no activity to launch.
     */
    private val noRestart = object : ComponentNameProvider {
        override fun provideComponentName(): ComponentName? = null
    }
    val metaHandler = MetaHandler(MetaPersistentDataSource(configStore), ApplicationRestarter(app, persistentStore, noRestart))
    /**
     * The token transformer and the retry predicate share one token store, so a token replaced by
     * one is seen by the other.
     */
    val repository = SonicApiRepository(
        SonicClientProvider(),
        RealmsClient(server.baseUrl),
        SonicRepositoryTransformers(
            SonicApiCallTransformer.SonicApiCallTransformerFactory(
                SonicTokenTransformer.SonicTokenTransformerFactory(tokenStore),
                SonicRetryPredicate(tokenStore, SonicErrorMapper())
            ),
            LunaErrorMapperTransformer.LunaErrorMapperTransformerFactory(LunaErrorMapper())
        ),
        metaHandler,
        configStore,
        SonicTokenHandler(),
        null
    )

    /**
     * Runs after every property initialiser, so the server and repository are already built.
     */
    init {
        LunaApplication.context = app
        // A device always has one; Robolectric's settings start without it.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "android-1")
        // No realm is set here; initialise receives it separately.
        val params = SonicClient.Params(
            clientId = "android", appName = "veltavo", appVersionName = "1.0",
            deviceId = "device-1", configName = "android-app", osName = "Android"
        )
        // Blocks the constructor until initialisation finishes, so a failure surfaces as a test
        // setup error rather than later.
        repository.initialise(server.baseUrl, "veltavo-realm", params).blockingAwait()
    }

    /**
     * Stops only the server; the shared preferences are left as they are.
     */
    override fun close() = server.close()
}
