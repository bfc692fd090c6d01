/*
 * Runs SonicApiRepository, wired with its transformers, meta handler, config store and token
 * handler, against a local sonic server that serves a data file. The tests drive it through the
 * use cases and repositories built on it: pages, realm lookup by brand, token refresh, errors,
 * site meta, logout, player attributes, favourites and progress, language and entitlements. JUnit
 * builds a new instance for each test, so every test gets a fresh server, started by the field
 * initializer and closed in @After. Most tests first call initialise with the server's URL and
 * realm. ApplicationRestarter gets a component provider that counts each restart asked for.
 */
package com.veltavo.luna.data

import android.app.Application
import android.content.ComponentName
import android.content.Context
import com.veltavo.luna.LunaApplication
import com.veltavo.luna.data.login.TokenInfoExtractor
import com.veltavo.luna.data.login.UserTokenStore
import com.veltavo.luna.data.language.AppLanguageStore
import com.veltavo.luna.data.meta.MetaHandler
import com.veltavo.luna.data.models.PlayerUserAttributesUpdate
import com.veltavo.luna.data.player.PlayerAttributesMapper
import com.veltavo.luna.data.player.PlayerAttributesRepository
import com.veltavo.luna.data.meta.MetaPersistentDataSource
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.repository.LoginRepository
import com.veltavo.luna.domain.usecases.login.GetUserLoginStateUseCase
import com.veltavo.luna.domain.usecases.login.LoginSessionUseCase
import com.veltavo.luna.data.network.SonicClientWrapper
import com.veltavo.luna.data.transformers.LunaErrorMapperTransformer
import com.veltavo.luna.data.transformers.SonicApiCallTransformer
import com.veltavo.luna.data.transformers.SonicRepositoryTransformers
import com.veltavo.luna.data.transformers.SonicTokenTransformer
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.models.PartnerAttribute
import com.veltavo.luna.data.login.PartnerAttributesStore
import com.veltavo.luna.data.login.UserProfileStore
import com.veltavo.luna.domain.usecases.login.ObserveUserLoginStateUseCase
import com.veltavo.luna.domain.usecases.subscriptions.CheckUserEntitlementsUseCaseImpl
import com.veltavo.luna.domain.usecases.user.ObservePartnerAttributesUseCase
import com.veltavo.luna.domain.usecases.DeletionUseCase
import com.veltavo.luna.domain.usecases.PageUseCase2
import com.veltavo.luna.domain.usecases.ShowUseCase
import com.veltavo.luna.domain.usecases.VideoUseCase
import com.veltavo.luna.domain.usecases.favorites.AddFavoriteUseCase
import com.veltavo.luna.domain.usecases.language.GetUserLanguageUseCase
import com.veltavo.luna.domain.usecases.language.UserLanguageEnforcer
import com.veltavo.luna.domain.usecases.language.UserLanguageUseCaseImpl
import com.veltavo.luna.infrastructure.AndroidLocaleProvider
import com.veltavo.luna.domain.usecases.favorites.RemoveFavoriteUseCase
import com.veltavo.luna.domain.usecases.progress.ReportProgressUseCase
import com.veltavo.luna.mappers.LunaError
import com.veltavo.luna.mappers.LunaErrorMapper
import com.veltavo.luna.mappers.SonicErrorMapper
import com.veltavo.luna.utils.ApplicationRestarter
import com.veltavo.luna.utils.ComponentNameProvider
import com.veltavo.sonicclient.RealmsClient
import com.veltavo.sonicclient.SonicClient
import com.veltavo.sonicclient.model.SMeta
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.sonic.SonicServerStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SonicApiRepositoryTest {
    /**
     * Started when the instance is built, one per test, and closed in stopServer.
     */
    private val server = SonicServerStandIn.start(SonicServerStandIn.defaultDataFile())
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Token, config, language and partner stores in this class all sit on this one store.
     */
    private val persistentStore = LunaPersistentStore(app.getSharedPreferences("lunaAndroid", Context.MODE_PRIVATE), PreferenceChangeObserver())
    private val tokenStore = UserTokenStore(persistentStore, TokenInfoExtractor())
    private val configStore = LunaConfigStore(persistentStore)
    /**
     * Counts calls to provideComponentName, which the tests read as restart requests.
     */
    private var restartsAsked = 0

    // Names no activity, so a restart the app asks for ends nowhere (the test JVM keeps running).
    private val restartTarget = object : ComponentNameProvider {
        override fun provideComponentName(): ComponentName? {
            restartsAsked++
            return null
        }
    }
    /**
     * Passed to initialise and initialiseForBrand in every test that sets the repository up.
     */
    private val params = SonicClient.Params(
        clientId = "android", appName = "veltavo", appVersionName = "1.0",
        deviceId = "device-1", configName = "android-app", osName = "Android"
    )

    // Built the way DataDi wires it.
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
        MetaHandler(MetaPersistentDataSource(configStore), ApplicationRestarter(app, persistentStore, restartTarget)),
        configStore,
        SonicTokenHandler(),
        null
    )

    /**
     * Runs after the fields above, so LunaApplication.context is set before any test method runs.
     */
    init {
        LunaApplication.context = app
    }

    @After
    fun stopServer() = server.close()

    @Test
    fun thePageUseCaseLoadsAPageWithItsCollections() {
        repository.initialise(server.baseUrl, "veltavo-realm", params).blockingAwait()

        val page = PageUseCase2(repository).getPage("home").blockingGet()

        assertEquals("Home", page.title)
        assertEquals(listOf("Popular shows", "Latest videos"), page.items.map { it.collection!!.title })
        assertEquals(listOf("The Sea", "Evening News"), page.items[0].collection!!.items.map { it.show!!.name })
        // initialise also stores the config URL it was given.
        assertEquals(server.baseUrl, configStore.lunaConfigUrl)
    }

    @Test
    fun aBrandIsResolvedThroughTheRealmsServiceAndARoutePageLoads() {
        // No URL is given: the brand is resolved through RealmsClient, which points at the same
        // server.
        repository.initialiseForBrand("veltavo", params).blockingAwait()

        // Pages can also be reached by route URL once the brand is set up.
        val page = repository.getPageByUrl("/show/the-sea", emptyMap()).blockingGet()

        assertEquals("The Sea", page.title)
        assertEquals("veltavo-realm", configStore.lunaConfigRealm)
    }

    @Test
    fun aRefusedTokenIsReplacedAndTheCallRetriedOnce() {
        repository.initialise(server.baseUrl, "veltavo-realm", params).blockingAwait()
        // A token the server refuses; the call below must still succeed, and the stored token must
        // change.
        tokenStore.setUserToken("expired")

        assertEquals("The Sea", repository.getShow("SHW-1").blockingGet().name)
        assertNotEquals("expired", tokenStore.getUserToken())
    }

    @Test
    fun anUnknownIdFailsAsALunaClientError() {
        repository.initialise(server.baseUrl, "veltavo-realm", params).blockingAwait()

        // test().await() collects the error instead of throwing, so its type and status can be
        // checked.
        val call = repository.getShow("SHW-404").test().await()

        // The error mapper turns the HTTP 404 into a LunaClientError carrying that status.
        assertEquals(404, (call.errors().single() as LunaError.LunaClientError).httpStatusCode)
    }

    @Test
    fun theSitesMetaIsKeptAndANewSiteAsksForARestart() {
        repository.initialise(server.baseUrl, "veltavo-realm", params).blockingAwait()
        repository.getPageByAlias("home").blockingGet()

        // Site and territory come from the meta of the page response; storing the first site asks
        // for no restart.
        assertEquals("veltavo-it", configStore.siteIdKey)
        assertEquals("it", configStore.mainTerritoryCode)
        assertEquals(0, restartsAsked)

        // A second handler on the same config store sees a different site, so it stores it and
        // asks once for a restart.
        MetaHandler(MetaPersistentDataSource(configStore), ApplicationRestarter(app, persistentStore, restartTarget))
            .handleMeta(SMeta("veltavo-es", "es"))

        assertEquals(1, restartsAsked)
        assertEquals("veltavo-es", configStore.siteIdKey)
    }

    @Test
    fun theLogoutUseCaseStoresTheAnonymousTokenSonicHandsBack() {
        repository.initialise(server.baseUrl, "veltavo-realm", params).blockingAwait()
        val loginRepository = LoginRepository(tokenStore, repository, SonicClientWrapper(SonicClientProvider()))
        // Makes one call first, so sessionToken is read after a call has gone through.
        repository.getShow("SHW-1").blockingGet()
        val before = loginRepository.sessionToken

        // The logout must replace the token with a new one and leave the login state as logged
        // out.
        LoginSessionUseCase(loginRepository)().blockingAwait()

        assertNotEquals(before, loginRepository.sessionToken)
        assertEquals(LoginState.LoggedOutState, GetUserLoginStateUseCase(loginRepository)())
    }

    @Test
    fun audioAndCaptionChoicesAreSyncedToTheUsersPlayerAttributes() {
        repository.initialise(server.baseUrl, "veltavo-realm", params).blockingAwait()
        val attributes = PlayerAttributesRepository(repository, PlayerAttributesMapper())

        // A profile with no stored audio preference gives an empty list.
        assertEquals(emptyList<String>(), attributes.fetchPlayerAttributes("PRF-1").blockingGet().preferredAudioLanguages)
        val update = PlayerUserAttributesUpdate(PlayerUserAttributesUpdate.Audio("it"), PlayerUserAttributesUpdate.Text("en", true, "subtitles"))
        // The third argument comes back as regionLanguages.
        val updated = attributes.updatePlayerAttributes("PRF-1", update, listOf("it", "en")).blockingGet()

        assertEquals(listOf("it"), updated.preferredAudioLanguages)
        assertEquals(listOf("en"), updated.preferredTextLanguages)
        assertEquals(true, updated.textEnabled)
        assertEquals(listOf("it", "en"), updated.regionLanguages)
    }

    @Test
    fun favouritesAreAddedAndRemovedAndWatchedProgressCanBeCleared() {
        repository.initialise(server.baseUrl, "veltavo-realm", params).blockingAwait()
        val shows = ShowUseCase(repository)

        // Each step is checked with a fresh getShow, so the favourite flag comes from the server.
        AddFavoriteUseCase(repository).addFavorite(ContentType.ShowsType, "SHW-1").blockingAwait()
        assertEquals(true, shows.getShow("SHW-1").blockingGet().isFavorite)
        RemoveFavoriteUseCase(repository).removeFavorite(ContentType.ShowsType, "SHW-1").blockingAwait()
        assertEquals(false, shows.getShow("SHW-1").blockingGet().isFavorite)

        // 60,000 ms of progress for VID-1 is then read back as its viewing position.
        ReportProgressUseCase(repository).reportProgress(false, true, "VID-1", "", 60_000L).blockingAwait()
        assertEquals(60_000L, VideoUseCase(repository).getVideo("VID-1").blockingFirst().viewingHistory!!.position)
        DeletionUseCase(repository).deleteItem("users/me/continueWatching/VID-1").blockingAwait()
        // A second delete of the same entry finds nothing and fails with 404.
        val again = DeletionUseCase(repository).deleteItem("users/me/continueWatching/VID-1").test().await()
        assertEquals(404, (again.errors().single() as LunaError.LunaClientError).httpStatusCode)
    }

    @Test
    fun aReturningUsersSonicLanguageIsStoredAndAnotherLanguageThanTheAppsAsksForARestart() {
        repository.initialise(server.baseUrl, "veltavo-realm", params).blockingAwait()
        // Signs a user of the data file in and stores its token, so the calls below run as that
        // user.
        LoginRepository(tokenStore, repository, SonicClientWrapper(SonicClientProvider())).saveToken(signIn("ada@example.com", "lovelace"))
        val languageStore = AppLanguageStore(persistentStore)
        languageStore.setAppLanguage("en")
        val enforcer = UserLanguageEnforcer(
            GetUserLanguageUseCase(repository, languageStore),
            ApplicationRestarter(app, persistentStore, restartTarget),
            UserLanguageUseCaseImpl(repository, languageStore),
            AndroidLocaleProvider(app)
        )

        // The user's language on the server, it-IT, differs from the app's en, so it is stored and
        // one restart is asked for.
        enforcer.enforceUserLanguage().blockingAwait()

        assertEquals("it-IT", languageStore.getAppLanguage())
        assertEquals(1, restartsAsked)
    }

    @Test
    fun aSignedInUsersEntitlementsAndPartnerAttributesAreReadAndStored() {
        repository.initialise(server.baseUrl, "veltavo-realm", params).blockingAwait()
        LoginRepository(tokenStore, repository, SonicClientWrapper(SonicClientProvider())).saveToken(signIn("ada@example.com", "lovelace"))
        val partnerStore = PartnerAttributesStore(persistentStore)

        // Entitlements are checked through the profile store and the repository for the signed-in
        // user.
        assertEquals(true, CheckUserEntitlementsUseCaseImpl(UserProfileStore(persistentStore), repository).hasEntitlements().blockingGet())
        // Fetching partner attributes for the signed-in user also writes them to partnerStore, as
        // the last assertion checks.
        val attributes = ObservePartnerAttributesUseCase(ObserveUserLoginStateUseCase(LoginRepository(tokenStore, repository, SonicClientWrapper(SonicClientProvider()))), partnerStore, repository)
            .fetchPartnerAttributes().blockingFirst()

        assertEquals(listOf(PartnerAttribute("tim", "tier", "gold")), attributes)
        assertEquals(attributes, partnerStore.getPartnerAttributes())
    }

    // The sign-in service's answer for a user of the data file: a user token.
    private fun signIn(username: String, password: String): String {
        val body = """{"username":"$username","password":"$password"}""".toRequestBody("application/json".toMediaType())
        // Posts the credentials to the server's login path with a plain OkHttpClient.
        val answer = OkHttpClient().newCall(Request.Builder().url(server.baseUrl + "login").post(body).build()).execute()
        // The token is read from data.attributes.token in the JSON answer.
        return JsonParser.parseString(answer.body!!.string()).asJsonObject
            .getAsJsonObject("data").getAsJsonObject("attributes").get("token").asString
    }
}
