/*
 * Builds lists of BaseTemplate components from page and collection models. For each component id
 * it looks up a component factory and fills the template that factory creates with data from the
 * collection. createAllComponents and createComponentsFromSonic walk collections depth-first
 * through collectComponents. A template is added for each collection whose factory supports its
 * template id, ahead of the templates of nested collections. A tabbed-page template built from a
 * page's link items can lead the list, and each method returning a template list finally sets
 * every template's scrollState from the PageLoadRequest.
 */
package com.veltavo.luna.templateengine

import com.veltavo.common.coroutines.DispatcherProvider
import com.veltavo.luna.data.models.Collection2
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.ComponentModel
import com.veltavo.luna.data.models.Filter
import com.veltavo.luna.data.models.Link
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.domain.models.RemoteNavBarItem
import com.veltavo.luna.utils.isNotNullOrBlank
import com.veltavo.sonicclient.model.SCollection

class TemplateComponentBuilder(private val abstractComponentFactory: ComponentAbstractFactory,
                               private val coroutineContextProvider: DispatcherProvider) {


    /**
     * Wraps a link in an otherwise empty CollectionItem so it can be set as a template item. A
     * null link gives an item whose fields are all null.
     */
    fun createLinkItem(link: Link?): CollectionItem =
        CollectionItem(
            id = null, parentCollectionId = null, publishStart = null, publishEnd = null, title = null,
            description = null, video = null, link = link, taxonomyNode = null, image = null, show = null,
            channel = null, collection = null, article = null, meta = null, secondaryTitle = null, links = null
        )


    fun toCollectionModel(sCollection: SCollection) =
        Collection2.fromCollection(sCollection)


    /**
     * A null collection or null item list yields an empty list; otherwise each item is converted
     * by itemMapper, keeping order.
     */
    internal fun Collection2?.toDomainComponents(): List<RemoteNavBarItem> =
        this?.items?.map(itemMapper) ?: emptyList()


    /**
     * The request's content filter query becomes pageUrl on every template built here.
     */
    fun createComponentsFromSonic(sCollection: SCollection, holdingPage: Page?, pageLoadRequest: PageLoadRequest): List<BaseTemplate> {
        return collectComponents(toCollectionModel(sCollection), mutableListOf(), holdingPage, pageLoadRequest.getContentFilterQuery())
            .also {
                it.applyLoadRequest(pageLoadRequest)
            }
    }

    fun createTabbedPage(page: Page): BaseTemplate? {
        // Returns null when no factory is registered for "tabbed-page"; createTemplate may also
        // return null.
        val componentFactory = abstractComponentFactory.findComponentFactory("tabbed-page") ?: return null

        return componentFactory.createTemplate("tabbed-page")?.apply {
            // Only page items with a non-null link become tabs, in page order.
            setItems(page.items.filter { it.link != null }.map { createLinkItem(it.link) })
            componentId = "tabbed-page"
            metadata = page.component?.customAttributes
        }
    }

    fun createPageComponents(page: Page, pageLoadRequest: PageLoadRequest): List<BaseTemplate> {
        return listOfNotNull(createTabbedPage(page)).also {
            it.applyLoadRequest(pageLoadRequest)
        }
    }

    fun createAllComponents(page: Page, pageLoadRequest: PageLoadRequest) : List<BaseTemplate> {
        // Reassigned below, although collectComponents returns the same list it was given.
        var accumulativeList = mutableListOf<BaseTemplate>()
        // A tabbed page's tabs (its link items) come first, as the tabbed-page component.
        if (page.component?.id == "tabbed-page") {
            accumulativeList.addAll(listOfNotNull(createTabbedPage(page)))
        }

        // Items without a collection map to null, which collectComponents ignores; the mapped
        // result is discarded and only the side effect on the list matters.
        page.items.map {
            it.collection
        }.map {
            accumulativeList = collectComponents(it, accumulativeList, page, pageLoadRequest.getContentFilterQuery())
        }
        return accumulativeList.also {
            it.applyLoadRequest(pageLoadRequest)
        }
    }

    /**
     * Depth-first: a collection's own template is added before those of its nested collections, so
     * for A holding B and C the order is A, B, C. A collection with no component or no matching
     * factory adds nothing itself, but its children are still visited.
     */
    private fun collectComponents(collection: Collection2?, components: MutableList<BaseTemplate>, holdingPage: Page?, query: String?): MutableList<BaseTemplate> {
        collection?.component?.let {
            createComponent(it, collection, holdingPage, query)?.also { component ->
                components.add(component)
            }
        }
        collection?.items?.map { collectionItem ->
            collectionItem.collection?.let {
                collectComponents(it, components, holdingPage, query)
            }
        }

        return components
    }

    /**
     * Returns null when no factory is registered for the component id or the factory does not
     * support the template id.
     */
    private fun createComponent(component: ComponentModel, collection: Collection2, holdingPage: Page?, query: String?): BaseTemplate? {
        return abstractComponentFactory
            .findComponentFactory(component.id)?.let { factory ->
                if (factory.supportsTemplate(component.templateId)) {
                    factory
                } else {
                    null
                }
            }?.let { componentFactories ->
                populateComponent(componentFactories.createTemplate(component.templateId), component, collection, query, holdingPage)
            }
    }

    private fun populateComponent(lunaComponent: BaseTemplate,
                                  component: ComponentModel,
                                  collection: Collection2,
                                  query: String?,
                                  holdingPage: Page?): BaseTemplate {
        return lunaComponent.apply {
            coroutineContext = coroutineContextProvider.defaultContext
            componentId = component.id
            // A null async flag counts as false.
            resuming = collection.async == true
            filterKey = component.mandatoryParams.orEmpty()
            collectionId = collection.id.orEmpty()
            pagination = collection.pagination
            selectedTab = collection.collectionRecommendations
            pageUrl = query
            pageData = holdingPage
            metadata = component.customAttributes
            // The component's own filters come first, then one filter derived from the
            // collection's selector, only when a selector is set.
            setFilterItems(component.filters + listOfNotNull(collection.selector?.let { Filter.fromCollection(it) }))
            setItems(collection.items)
            // Uses the first item's title when it passes isNotNullOrBlank. Otherwise it uses the
            // collection title, or an empty string.
            title = collection.items?.firstOrNull()?.title.takeIf { it.isNotNullOrBlank() } ?: collection.title.orEmpty()
            subtitle = collection.alias.orEmpty()
            description = collection.name.orEmpty()
            label = collection.description.orEmpty()
            heading = collection.linkedContentRoute
            defaultCollection = collection.cmpBrandLogoCTV
            currentCollection = collection.cmpBrandLogoMobile
        }
    }

    private fun List<BaseTemplate>.applyLoadRequest(pageLoadRequest: PageLoadRequest) {
        this.forEach {
            // Every template in the list gets the same request context object.
            it.scrollState = pageLoadRequest.pageLoadRequestContext
        }
    }
}
