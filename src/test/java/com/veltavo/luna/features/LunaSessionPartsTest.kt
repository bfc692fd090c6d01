package com.veltavo.luna.features

import android.app.Application
import android.content.ComponentName
import android.content.Context
import com.veltavo.luna.LunaApplication
import com.veltavo.luna.data.LunaConfigStore
import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.data.PreferenceChangeObserver
import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.SonicClientProvider
import com.veltavo.luna.data.SonicRetryPredicate
import com.veltavo.luna.data.SonicTokenHandler
import com.veltavo.luna.data.language.AppLanguageStore
import com.veltavo.luna.data.login.TokenInfoExtractor
import com.veltavo.luna.data.login.UserTokenStore
import com.veltavo.luna.data.meta.MetaHandler
import com.veltavo.luna.data.meta.MetaPersistentDataSource
import com.veltavo.luna.data.models.PlayerUserAttributesUpdate
import com.veltavo.luna.data.player.NamespaceMapper
import com.veltavo.luna.data.player.PlayerAttributesCache
import com.veltavo.luna.data.player.PlayerAttributesMapper
import com.veltavo.luna.data.player.PlayerAttributesRepository
import com.veltavo.luna.data.player.PlayerPreferencesRepositoryImpl
import com.veltavo.luna.data.transformers.LunaErrorMapperTransformer
import com.veltavo.luna.data.transformers.SonicApiCallTransformer
import com.veltavo.luna.data.transformers.SonicRepositoryTransformers
import com.veltavo.luna.data.transformers.SonicTokenTransformer
import com.veltavo.luna.domain.usecases.SonicCastMetadataUseCase
import com.veltavo.luna.domain.usecases.language.AudioLanguagesUseCase
import com.veltavo.luna.domain.usecases.language.SetUserLanguageUseCase
import com.veltavo.luna.domain.usecases.player.PlayerControlUseCase
import com.veltavo.luna.domain.usecases.player.PlayerDataSourceUseCase
import com.veltavo.luna.domain.usecases.player.PlayerUseCase
import com.veltavo.luna.domain.usecases.user.UserPlayerPreferencesUseCaseImpl
import com.veltavo.luna.mappers.LunaErrorMapper
import com.veltavo.luna.mappers.SonicErrorMapper
import com.veltavo.luna.utils.ApplicationRestarter
import com.veltavo.luna.utils.ComponentNameProvider
import com.veltavo.player.cast.data.SonicCastConnectionMetadata
import com.veltavo.sonicclient.RealmsClient
import com.veltavo.sonicclient.SonicClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.sonic.SonicServerStandIn
import java.net.URI

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LunaSessionPartsTest {
    /**
     * Started per test instance and stopped in the After method.
     */
    private val server = SonicServerStandIn.start(SonicServerStandIn.defaultDataFile())
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Every store below is built on this one preference store.
     */
    private val persistentStore = LunaPersistentStore(app.getSharedPreferences("lunaAndroid", Context.MODE_PRIVATE), PreferenceChangeObserver())
    private val tokenStore = UserTokenStore(persistentStore, TokenInfoExtractor())
    private val configStore = LunaConfigStore(persistentStore)

    // Names no activity, so a restart luna asks for ends nowhere (the test JVM keeps running).
    private val restarter = ApplicationRestarter(app, persistentStore, object : ComponentNameProvider {
        override fun provideComponentName(): ComponentName? = null
    })
    /**
     * No realm is set here; each test passes it to initialise.
     */
    private val params = SonicClient.Params(
        clientId = "android", appName = "veltavo", appVersionName = "1.0",
        deviceId = "device-1", configName = "android-app", osName = "Android"
    )
    /**
     * The token transformer and the retry predicate share one token store.
     */
    private val repository = SonicApiRepository(
        SonicClientProvider(),
        RealmsClient(server.baseUrl),
        SonicRepositoryTransformers(
            SonicApiCallTransformer.SonicApiCallTransformerFactory(
                SonicTokenTransformer.SonicTokenTransformerFactory(tokenStore),
                SonicRetryPredicate(tokenStore, SonicErrorMapper())
            ),
            LunaErrorMapperTransformer.LunaErrorMapperTransformerFactory(LunaErrorMapper())
        ),
        MetaHandler(MetaPersistentDataSource(configStore), restarter),
        configStore,
        SonicTokenHandler(),
        null
    )

    /**
     * Set when the instance is built, ahead of any initialise call in a test.
     */
    init {
        LunaApplication.context = app
    }

    @After
    fun stopServer() = server.close()

    @Test
    fun theCastReceiverGetsTheSessionsHostRealmAndLanguage() {
        // Initialisation stores the session's host and realm, which the cast metadata reads back.
        repository.initialise(server.baseUrl, "veltavo-realm", params).blockingAwait()
        // Stored in upper case; the metadata below reports it in lower case.
        AppLanguageStore(persistentStore).setAppLanguage("IT")

        // isChannel = true is what gives the deviceType CHANNEL asserted below.
        val metadata = CastConnectionFeature(
            SonicCastMetadataUseCase(tokenStore, configStore, AppLanguageStore(persistentStore))
        ).getCastMetadata(isChannel = true) as SonicCastConnectionMetadata

        // Only the host part of the base URL is sent, so the scheme and port are dropped.
        assertEquals(URI(server.baseUrl).host, metadata.host)
        assertEquals("veltavo-realm", metadata.realm)
        assertEquals("it", metadata.language)
        // The app name comes from the params given to initialise.
        assertEquals("veltavo", metadata.sonicApp)
        assertEquals("CHANNEL", metadata.deviceType)
    }

    @Test
    fun aProfilesPlayerPreferencesAreServedFromTheCacheOnceFetched() {
        repository.initialise(server.baseUrl, "veltavo-realm", params).blockingAwait()
        // Talks to the server directly, with no cache in front.
        val network = PlayerAttributesRepository(repository, PlayerAttributesMapper())
        // Serves from the persistent cache first and falls back to the network repository.
        val source = PlayerPreferencesRepositoryImpl(PlayerAttributesCache(persistentStore), network, NamespaceMapper())
        val preferences = UserPlayerPreferencesUseCaseImpl(
            SetUserLanguageUseCase(repository), AudioLanguagesUseCase(repository),
            PlayerUseCase(source), PlayerControlUseCase(source), PlayerDataSourceUseCase(source)
        )

        // Writing through the use case updates both the server and the cache to it.
        preferences.updatePlayerUserAttributes2("PRF-1", PlayerUserAttributesUpdate(PlayerUserAttributesUpdate.Audio("it"))).blockingAwait()
        // Changed on the server behind the cache's back.
        network.updatePlayerAttributes("PRF-1", PlayerUserAttributesUpdate(PlayerUserAttributesUpdate.Audio("de")), emptyList()).blockingGet()

        // The cache still answers it, although the server now holds de.
        assertEquals(listOf("it"), preferences.getPlayerUserAttributes2("PRF-1").blockingGet().preferredAudioLanguages)
    }
}
