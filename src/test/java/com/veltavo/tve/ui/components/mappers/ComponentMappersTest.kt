/*
 * Fills a minimal BaseTemplate with two collection items, an up-next video and a show, then maps
 * the renderer's visibleItems through listItemMapper as a content grid does. The test checks the
 * ListVideoModel and ListShowModel the cards would bind: ids, template name, alias, section title,
 * progress, badges, delete URL and parent index. The renderer is used only for its item list; it
 * refuses to build views.
 */
package com.veltavo.tve.ui.components.mappers

import android.app.Application
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.sonicclient.model.SCollectionItem
import com.veltavo.sonicclient.model.SShow
import com.veltavo.sonicclient.model.STaxonomy
import com.veltavo.sonicclient.model.SVideo
import com.veltavo.sonicclient.model.SViewingHistory
import com.veltavo.tve.ui.components.models.ListShowModel
import com.veltavo.tve.ui.components.models.ListVideoModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ComponentMappersTest {

    // A rail template as the template engine fills it: it keeps video and show items.
    private class RailTemplate : BaseTemplate("standard", listOf(ParcelableState.EmptyState, ParcelableState.NoneState)) {
        /**
         * Exactly one renderer, which template.components.single() below depends on;
         * createViewHolder throws because this test never builds a view.
         */
        override fun createComponents() = listOf(object : ComponentRenderer(this) {
            override fun createViewHolder(arguments: Arguments): ComponentViewHolder = throw UnsupportedOperationException()
        })
    }

    @Test
    fun aRailsVideoAndShowItemsBecomeTheModelsItsCardsBind() {
        val video = SVideo().apply {
            id = "V1"; name = "Pilot"; videoType = "EPISODE"; videoDuration = 1000; playbackAllowed = true
            // With a duration of 1000, a position of 250 gives the 25 percent progress asserted
            // below.
            viewingHistory = SViewingHistory().apply { position = 250L }
            badges = listOf(STaxonomy().apply { id = "B1"; name = "New" })
        }
        val show = SShow().apply { id = "S1"; name = "Saga"; badges = listOf(STaxonomy().apply { id = "B2"; name = "Hit" }) }
        val template = RailTemplate().apply {
            // The subtitle comes back on the video model as its alias, "continue-watching".
            title = "Keep watching"
            subtitle = "continue-watching"
            // The first item's id, "upNext-1", returns as the model's collectionId, and its meta
            // "delete" entry returns as deleteUrl.
            setItems(
                CollectionItem.fromCollectionItems(
                    listOf(
                        SCollectionItem().apply { id = "upNext-1"; this.video = video; meta = mapOf("delete" to "/cw/V1") },
                        SCollectionItem().apply { id = "item-2"; this.show = show }
                    ),
                    "COL-1"
                ),
                true
            )
        }
        val renderer = template.components.single()
        // As the content grid's renderer maps its visible items
        val models = renderer.visibleItems.mapIndexed { index, item -> listItemMapper(item, renderer, index) }

        val episode = models[0] as ListVideoModel
        assertEquals("V1", episode.id)
        assertEquals("upNext-1", episode.collectionId)
        assertEquals("standard", episode.template)
        assertEquals("continue-watching", episode.alias)
        // An up-next item heads what follows with its own title
        assertEquals("Pilot", episode.sectionTitle)
        // 250 / 1000 of the video watched, expressed as a whole percentage: 25.
        assertEquals(25, episode.progress)
        assertEquals("New", episode.badges?.single()?.name)
        assertEquals("/cw/V1", episode.deleteUrl)
        assertTrue(episode.isUpNextTextViewItem)
        assertTrue(episode.isPlayable)

        val series = models[1] as ListShowModel
        assertEquals("S1", series.id)
        assertEquals("Hit", series.badges?.single()?.name)
        // The index given to listItemMapper for the second item.
        assertEquals(1, series.parentIndex)
    }
}
