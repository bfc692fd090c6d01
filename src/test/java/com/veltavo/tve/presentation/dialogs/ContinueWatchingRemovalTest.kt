/*
 * Runs the item info dialog's removal against the sonic rule's server. A raw playback report puts
 * the video in the user's progress, and a ConfigStore turns removal on for the continue-watching
 * alias. Koin supplies the view model, built from real use cases over the same Luna instance. The
 * test shows the dialog for a removable video and clicks remove, then polls until the dialog is
 * gone. Finally it checks the update stream's emissions and the payloads sent to the mock tracker.
 */
package com.veltavo.tve.presentation.dialogs

import android.os.Looper
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.domain.usecases.ItemUpdateModel
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import com.veltavo.sonicclient.model.SConfig
import com.veltavo.tve.data.repositories.ContentRepository
import com.veltavo.tve.databinding.DialogItemInfoBinding
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.ItemUpdateUseCase
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.userprofile.model.ContinueWatchingPayload
import com.veltavo.tve.presentation.viewmodel.ContinueWatchingViewModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import java.time.Duration
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockingDetails
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.veltavo.luna.domain.usecases.ItemUpdateUseCase as LunaItemUpdates

@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class ContinueWatchingRemovalTest {

    /**
     * The rule provides the server that Luna is initialized against below.
     */
    @get:Rule
    val sonic = SonicStandInRule()

    // On the continue-watching rail, the item info dialog offers removal; the content sonic.server drops
    // the entry, then the item leaves the page and the removal is reported.
    @Test
    fun theDialogRemovesAContinueWatchingItem() {
        // The returned Luna instance supplies the user token that authorizes the playback report.
        val luna = LunaInitializerTest.initOn(sonic.server)
        // The user has watched a minute of the video.
        OkHttpClient().newCall(Request.Builder().url("${sonic.server.baseUrl}playback/report/video/VID-1?position=60")
            .header("Authorization", "Bearer ${luna.startupFeature.userToken}").post(ByteArray(0).toRequestBody()).build()).execute().close()
        val config = ConfigStore(Gson()).apply {
            updateConfig(LunaConfig.from(SConfig().apply {
                id = "cfg-1"; name = "ahc-android"
                // The linkAlias matches the alias given to the video below.
                config = mapOf("features" to mapOf("continueWatchingRemoval" to mapOf("enabled" to true, "linkAlias" to "continue-watching")))
            }))
        }
        // A mock records every call, so the reported payloads can be read back from its
        // invocations at the end.
        val events = mock(EventTracker::class.java)
        startKoin {
            modules(module {
                // The view model gets real use cases over this Luna instance and config. Its other
                // dependencies are plain mocks.
                viewModel { ContinueWatchingViewModel(mock(), ItemUpdateUseCase(luna), ContentRepository(luna, config), mock(), events, config) }
            })
        }
        // Subscribing before the click captures every update the removal emits; test() buffers the
        // values for the assertion.
        val pageUpdates = LunaKoinContext.getKoin().get<LunaItemUpdates>().getUpdates().test()

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The video carries a delete URL, allows removal and uses the configured alias. The
        // expected update repeats its id and parentCollectionId.
        val video = ListVideoModel(
            collectionId = "CI-9", type = ParcelableState.EmptyState, id = "VID-1", template = "standard",
            title = "Coral Reefs", description = "", url = null, image = "", showName = "The Sea", networkLogo = "",
            isFavorite = false, playbackAllowed = true, routeUrl = "/video/VID-1", alias = "continue-watching",
            parentCollectionId = "COL-CW", internalName = null, deleteUrl = "/users/me/continueWatching/VID-1", allowRemoval = true,
        )
        val fm = activity.supportFragmentManager
        ItemInfoDialog.newInstance(activity, video).show(fm, ItemInfoDialog.tag())
        // Runs the show transaction now, so the dialog and its view exist for the lookup below.
        fm.executePendingTransactions()
        val dialog = fm.findFragmentByTag(ItemInfoDialog.tag()) as ItemInfoDialog
        // The !! fails the test if the dialog's root view has no data binding attached.
        val binding = DataBindingUtil.getBinding<DialogItemInfoBinding>(dialog.requireView())!!
        assertEquals(View.VISIBLE, binding.removeButton.visibility)

        binding.removeButton.performClick()
        // The removal completes asynchronously. The loop therefore alternates between idling the
        // main looper and sleeping 50 ms, for up to 200 rounds (about 10 s), until the dialog is
        // gone.
        for (i in 0 until 200) {
            if (fm.findFragmentByTag(ItemInfoDialog.tag()) == null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertNull(fm.findFragmentByTag(ItemInfoDialog.tag()))
        // Exactly one emission, holding one removal update for VID-1 in component COL-CW.
        assertEquals(listOf(listOf(ItemUpdateModel(itemId = "VID-1", componentId = "COL-CW", isToRemove = true))), pageUpdates.values())
        // Keeps the first argument of each trackUserProfile call on the mock; other methods are
        // ignored.
        val reported = mockingDetails(events).invocations.filter { it.method.name == "trackUserProfile" }.map { it.arguments[0] }
        // Payloads of other types are filtered out, so exactly one continue-watching report for
        // VID-1 is expected.
        assertEquals(listOf("VID-1"), reported.filterIsInstance<ContinueWatchingPayload>().map { it.contentId })
    }
}
