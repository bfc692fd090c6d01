/*
 * Toggles My List end to end against a loopback server started by SonicStandInRule.
 * LunaInitializer is initialised against that server, and the real FavoritesRepository and use
 * cases go into the global Koin together with the event-tracker modules. A DiscoveryEventTracker
 * whose sender does nothing is registered. A view model created before any sign-in must refuse the
 * toggle on unavailableEvents. After a sign-in over HTTP stores the token in UserTokenStore, a new
 * view model must add the show: favoriteEvents fires, isFavorite turns true, the server reports
 * the show as a favourite and the repository holds only SHW-1.
 */
package com.veltavo.tve.ui.components.viewmodels

import android.content.Context
import android.net.ConnectivityManager
import android.os.Looper
import com.veltavo.android.events.DiscoveryEvent
import com.veltavo.android.events.exceptions.DiscoveryEventsException
import com.veltavo.android.events.interfaces.IDiscoveryEventHandler
import com.veltavo.android.events.interfaces.IHttpService
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.luna.SonicStandInRule
import com.veltavo.tve.data.model.DiscoveryEventTrackerAttributes
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.data.model.events.KnownNetworks
import com.veltavo.tve.data.model.events.NetworkTracker
import com.veltavo.tve.eventtracker.EventTracker
import android.provider.Settings
import com.google.gson.Gson
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.data.login.UserTokenStore
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import com.veltavo.tve.data.FavoritesRepository
import com.veltavo.tve.data.repositories.StateFlagRepository
import com.veltavo.tve.domain.usecases.AddFavoriteUseCase
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.domain.usecases.GetLunaUserUseCase
import com.veltavo.tve.domain.usecases.ItemUpdateUseCase
import com.veltavo.tve.domain.usecases.RemoveFavoriteUseCase
import com.veltavo.tve.domain.usecases.SetFavoriteStateUseCase
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventListener
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventTrigger
import com.veltavo.tve.eventtracker.browse.di.module as browseModule
import com.veltavo.tve.eventtracker.click.di.clickModule
import com.veltavo.tve.eventtracker.common.di.appModule
import com.veltavo.tve.eventtracker.plugin.di.getPluginModule
import com.veltavo.tve.eventtracker.userprofile.di.userProfileModule
import com.veltavo.tve.presentation.badge.BadgingUseCase
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The My List toggle adds a show to the signed-in user's favourites on the loopback sonic stand-in. */
@RunWith(RobolectricTestRunner::class)
// Ada's profile language is the device's, so her sign-in needs no restart into another language.
@Config(application = ModularPresentationTest.App::class, qualifiers = "it-rIT")
class MyListViewModelTest {

    /**
     * The rule runs the server for each test; its baseUrl is used both for initialisation and for
     * the direct HTTP calls.
     */
    @get:Rule
    val sonic = SonicStandInRule()
    private val http = OkHttpClient()

    @After
    fun tearDown() {
        // Undoes the IO scheduler handler that the test installs.
        RxJavaPlugins.reset()
    }

    /**
     * Runs the request synchronously and returns the body as text; use closes the response, and
     * body!! fails the test if there is no body.
     */
    private fun call(request: Request.Builder) = http.newCall(request.build()).execute().use { it.body!!.string() }

    @Test
    fun signedInToggleAddsTheShowAndAnonymousToggleIsRefused() {
        // With trampoline, IO work started by initialisation and by the toggles completes before
        // the calls return.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val luna = LunaInitializer()
        // blockingAwait holds the test until initialisation completes, so the repository and use
        // cases below find a ready initializer.
        luna.init(LunaInitializer.LunaArgs.Realm(
            url = sonic.server.baseUrl, realm = "veltavo-realm", configName = "android-app", clientId = "android",
            appName = "veltavo", appVersionName = "1.0", product = "ahc", brandId = "ahc", homeTerritoryHint = "us"
        )).blockingAwait()
        // Kept in a val so the final assertion can read its favourites map directly.
        val favorites = FavoritesRepository(luna)
        // .koin keeps the started graph so the EventTracker can be fetched from it below.
        val koin = startKoin {
            modules(appModule, getPluginModule(), userProfileModule, clickModule, browseModule, module {
                single { TrackerRegistry() }
                single { favorites }
                single { AddFavoriteUseCase(get()) }
                single { RemoveFavoriteUseCase(get()) }
                single { CurrentProfileUseCase(luna) }
                single { GetLunaUserUseCase(luna) }
                single { SetFavoriteStateUseCase(StateFlagRepository()) }
                // Bound to the interface type, so code asking for an ErrorEventListener receives
                // the trigger.
                single<ErrorEventListener> { ErrorEventTrigger(get()) }
                single { BadgingUseCase(ConfigStore(Gson())) }
                single { ItemUpdateUseCase(luna) }
            })
        }.koin
        val connectivity = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val attributes = DiscoveryEventTrackerAttributes(
            ClientAttributes(
                ClientAttributes.ClientDevice("brand", "maker", "model", "15"), ClientAttributes.OperatingSystem(),
                ClientAttributes.ClientType.MOBILE, "0000-0000-0000-0000", true, ClientAttributes.ConnectionType.UNKNOWN,
            ),
            ProductAttributes("tve", "AHC", "3.53.0", app.packageName),
        )
        // Both methods do nothing, so tracked events are dropped instead of being sent anywhere.
        val noSender = object : IHttpService {
            override fun sendData(events: List<DiscoveryEvent>?, eventHandler: IDiscoveryEventHandler?, lastSentTimeStamp: Long) = Unit
            override fun onError(exception: DiscoveryEventsException?) = Unit
        }
        // Adds the discovery tracker to the EventTracker from the graph, under the "ahc" key.
        koin.get<EventTracker>()
            .register(DiscoveryEventTracker(NetworkTracker(connectivity, KnownNetworks(connectivity)), attributes, noSender, System::currentTimeMillis), "ahc")
        // A function rather than a value, so each view model is initialised with its own state:
        // show SHW-1, not yet a favourite.
        fun initializer() = FavoriteInitializerState(
            favoriteId = "SHW-1", universalId = null, isFavorite = false, favoriteType = ContentType.ShowsType,
            showID = "SHW-1", videoID = null, genre = null
        )

        // Created before any token is stored, so this view model acts for a signed-out user.
        val anonymous = MyListViewModel().apply { initialize(initializer()) }
        var refused = false
        anonymous.unavailableEvents.subscribe { refused = true }
        anonymous.toggleFavorite()
        // Checked right after the toggle, with no looper idling, so the refusal must be emitted
        // synchronously.
        assertTrue(refused)

        val login = """{"username":"ada@example.com","password":"lovelace"}""".toRequestBody("application/json".toMediaType())
        // Reads data.attributes.token from the login response; any other shape fails on a cast.
        val token = Gson().fromJson(call(Request.Builder().url(sonic.server.baseUrl + "login").post(login)), Map::class.java)
            .let { ((it["data"] as Map<*, *>)["attributes"] as Map<*, *>)["token"] as String }
        // Stores the token in LunaKoinContext's graph, so requests made from now on are signed in.
        LunaKoinContext.getKoin().get<UserTokenStore>().setUserToken(token)
        val viewModel = MyListViewModel().apply { initialize(initializer()) }
        var added = false
        viewModel.favoriteEvents.subscribe { added = true }

        viewModel.toggleFavorite()
        // Runs work posted to the main thread, so results delivered there reach the view model
        // before the assertions.
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(added && viewModel.isFavorite)
        // Asks the server itself, with the same token, so the check does not depend on the app's
        // own state; on failure the body is shown as the message.
        val show = call(Request.Builder().url(sonic.server.baseUrl + "content/shows/SHW-1").header("Authorization", "Bearer $token"))
        assertTrue(show, show.contains("\"isFavorite\":true"))
        // Exactly one key, so the repository recorded the show once and nothing else.
        assertEquals(listOf("SHW-1"), favorites.favorites.keys.toList())
    }
}
