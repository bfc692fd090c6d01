/*
 * Covers two playlist templates built from the episodes V1 and V2. The first binds the playlist
 * template into a ContentListView with Koin providing a mocked click trigger, an AuthViewModel
 * mock and an impression trigger. Tapping the second list item must pass that item to the page's
 * ItemSelectionListener and fire a click event at index 1. The second records V2 in
 * PlaylistPlayerStore, feeds the store's filter back to the playlist-player template and checks
 * that playerContentMapper starts at V2 while keeping both media items in order.
 */
package com.veltavo.tve.ui.components.factories

import android.app.Application
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ItemMetadata
import com.veltavo.luna.data.models.PlaylistPlayerStore
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.sonicclient.model.SCollectionItem
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.tve.eventmanager.componenteventtriggers.ComponentClickTrigger
import com.veltavo.tve.eventmanager.componenteventtriggers.ImpressionEventTrigger
import com.veltavo.tve.presentation.viewmodel.AuthViewModel
import com.veltavo.tve.ui.components.mappers.playerContentMapper
import com.veltavo.tve.ui.components.views.ContentListView
import com.veltavo.tve.ui.components.views.tabbed.content.TabbedItemsAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.mockito.Mockito.`when`
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlaylistTemplateTest {

    @After
    fun tearDown() = stopKoin()

    /**
     * Builds item "item-<id>" holding an episode whose video id is <id> and name "Video <id>"; the
     * assertions read the video id.
     */
    private fun video(id: String) =
        SCollectionItem().apply { this.id = "item-$id"; video = SVideo().apply { this.id = id; name = "Video $id"; videoType = "EPISODE" } }

    @Test
    fun thePlaylistListsItsVideosAndATappedOneIsHandedToThePageToPlay() {
        val clicks = mock(ComponentClickTrigger::class.java)
        val auth = mock(AuthViewModel::class.java)
        // A bare mock would return null here; a MutableLiveData gives the view something it can
        // observe.
        `when`(auth.authInteractionState).thenReturn(MutableLiveData())
        startKoin {
            modules(module {
                single { clicks }
                single { auth }
                single { mock(ImpressionEventTrigger::class.java) }
            })
        }
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val template = PlaylistTemplateFactory().createTemplate("playlist").apply {
            // One page of 10 holding 2 items, so no further page remains.
            pagination = ItemMetadata(1, 1, 10, 2)
            setItems(CollectionItem.fromCollectionItems(listOf(video("V1"), video("V2")), "COL-1"), true)
        }
        // Collects each item handed to the page listener, in call order.
        val selected = mutableListOf<Any?>()
        val pageListener = object : ComponentRenderer.ItemSelectionListener {
            override fun onItemSelected(componentRenderer: ComponentRenderer, item: Any?, index: Int?, scrollPageToTop: Boolean) {
                selected += item
            }
        }
        val renderer = template.components.single()
        val holder = renderer.createViewHolder(
            testTemplateArguments(activity, lifecycleOwner = activity, itemClickListener = pageListener)
        )
        holder.bind(renderer)

        @Suppress("UNCHECKED_CAST")
        val adapter = (holder.itemView as ContentListView).binding.videosRecyclerView.adapter as TabbedItemsAdapter<*>
        assertEquals(listOf("V1", "V2"), adapter.itemsList.map { it.id })
        // Calling the adapter's click listener directly acts as a tap on the second item, index 1.
        adapter.itemClickListener!!.bindItem(adapter.itemsList[1], 1)

        // Exactly one selection arrives, and it is the CollectionItem whose video is V2.
        assertEquals(listOf("V2"), selected.map { (it as CollectionItem).video?.id })
        // The click event names the tapped visible item, its index 1, this renderer, null and
        // true.
        verify(clicks).triggerClickEvent(renderer.visibleItems[1], 1, renderer, null, true)
    }

    @Test
    fun thePlaylistPlayerStartsAtTheVideoTheStoreSelected() {
        val template = PlaylistPlayerTemplateFactory().createTemplate("playlist-player").apply { pagination = ItemMetadata(1, 1, 10, 2) }
        template.setItems(CollectionItem.fromCollectionItems(listOf(video("V1"), video("V2")), "COL-1"), true)
        // collectionId is set to "COL-1" before storing, matching the id the items were built
        // with.
        PlaylistPlayerStore.storeSelection("V2", template.apply { collectionId = "COL-1" })
        // currentModel!! throws if storeSelection recorded no model; the filter built from it is
        // set on the template so the mapper can see the selection.
        template.setFilterItems(listOf(PlaylistPlayerStore.buildFilter(PlaylistPlayerStore.currentModel!!)))

        val model = playerContentMapper(template.components.first())

        assertEquals("V2", model.initialSelection)
        // Selection moves the start point only; both videos stay in their original order.
        assertEquals(listOf("V1", "V2"), model.mediaItems.map { it.mediaId })
    }
}
