/*
 * TemplateComponentBuilder is expected to turn each collection of a Page into a template through
 * the factories registered in ComponentAbstractFactory, including collections nested as items. A
 * collection is dropped when no factory has its component id, or when that factory does not
 * support its template id. A second test checks how BaseTemplate.setItems replaces or appends, and
 * how isRefreshRequest treats a FILTER request depending on the refresh already set.
 */
package com.veltavo.luna.templateengine

import android.app.Application
import com.veltavo.common.coroutines.DispatcherProvider
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.sonicclient.model.SCollection
import com.veltavo.sonicclient.model.SCollectionItem
import com.veltavo.sonicclient.model.SComponent
import com.veltavo.sonicclient.model.SLink
import com.veltavo.sonicclient.model.SPage
import com.veltavo.sonicclient.model.SPageItem
import com.veltavo.sonicclient.model.SVideo
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TemplateComponentBuilderTest {

    /** A rail that shows links only. */
    private class LinkRail(templateId: String) : BaseTemplate(templateId, listOf(ParcelableState.LoadingState)) {
        override fun createComponents(): List<ComponentRenderer> = emptyList()
    }

    /**
     * This factory answers for component id "rail", and only with template id "standard".
     */
    private val railFactory = object : ComponentFactory("rail") {
        override fun supportsTemplate(templateId: String) = templateId == "standard"
        override fun createTemplate(templateId: String): BaseTemplate = LinkRail(templateId)
    }

    private val dispatchers = object : DispatcherProvider {
        override val mainContext = Dispatchers.Unconfined
        override val ioContext = Dispatchers.Unconfined
        override val defaultContext = Dispatchers.Unconfined
    }

    /**
     * Makes an item titled with the alias, holding a link with that alias.
     */
    private fun link(alias: String) = SCollectionItem().apply { title = alias; link = SLink().apply { this.alias = alias } }

    private fun collection(id: String, componentId: String, templateId: String, vararg items: SCollectionItem) =
        SCollection().apply {
            this.id = id
            title = "title of $id"
            component = SComponent().apply { this.id = componentId; this.templateId = templateId }
            this.items = items.toList()
        }

    @Test
    fun buildsTheComponentsOfAPageFromItsCollectionsThroughTheRegisteredFactories() {
        // Only the rail factory is registered, so "hero" has no factory at all.
        val registry = ComponentAbstractFactory().apply { registerComponentFactory(railFactory) }
        val builder = TemplateComponentBuilder(registry, dispatchers)
        // The nested collection is also a rail with template "standard", so it is expected to
        // become a component of its own.
        val nested = collection("c-nested", "rail", "standard", link("nested-link"))
        val sPage = SPage().apply {
            id = "home"
            items = listOf(
                SPageItem().apply {
                    collection = collection(
                        "c-1", "rail", "standard",
                        link("first"), SCollectionItem().apply { video = SVideo().apply { id = "v-1" } },
                        SCollectionItem().apply { collection = nested }
                    )
                },
                // no factory for this component id, and a template the rail factory does not build
                SPageItem().apply { collection = collection("c-2", "hero", "standard", link("x")) },
                SPageItem().apply { collection = collection("c-3", "rail", "wide", link("y")) }
            )
        }

        val components = builder.createAllComponents(Page.fromPage(sPage)!!, PageLoadRequest(targetPage = "home"))

        // The expected order is "c-1" and then the nested "c-nested". "c-2" has no factory, and
        // "c-3" uses "wide", which the rail factory rejects.
        assertEquals(listOf("c-1", "c-nested"), components.map { it.collectionId })
        assertEquals(listOf("rail", "rail"), components.map { it.componentId })
        // only the link items of the collection are kept (the video and the nested collection are not links)
        assertEquals(listOf("first"), components[0].componentItems.map { it.link?.alias })
        // The expected title is the first link item's title "first", not the collection's "title
        // of c-1".
        assertEquals("first", components[0].title)
        // Each component is expected to keep the page it came from, here id "home".
        assertEquals("home", components[0].pageData?.id)
    }

    @Test
    fun itemsReplaceOrAppendAndAFilterRequestDoesNotCancelARunningRefresh() {
        val rail = LinkRail("standard")
        val first = listOf(link("a"), link("b")).map { com.veltavo.luna.data.models.CollectionItem.fromCollectionItem(it) }
        rail.setItems(first)
        // With clearExistingItems false, "a" is appended after "a" and "b". The default call on
        // the next lines replaces everything, leaving only "b".
        rail.setItems(first.take(1), clearExistingItems = false)
        assertEquals(listOf("a", "b", "a"), rail.componentItems.map { it.link?.alias })
        rail.setItems(first.drop(1))
        assertEquals(listOf("b"), rail.componentItems.map { it.link?.alias })

        rail.refreshType = BaseTemplate.RefreshType.REFRESH
        // While refreshType is REFRESH, a FILTER request is not a refresh request. Once
        // refreshType is PAGINATION, it is.
        assertEquals(false, rail.isRefreshRequest(BaseTemplate.RefreshType.FILTER))
        rail.refreshType = BaseTemplate.RefreshType.PAGINATION
        assertEquals(true, rail.isRefreshRequest(BaseTemplate.RefreshType.FILTER))
    }
}
