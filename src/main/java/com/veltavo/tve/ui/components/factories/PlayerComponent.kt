/*
 * Builds a player section from two renderers: a sticky one holding the video player widget and a
 * second one holding the video metadata view. Both view holders receive the same ContentDataState
 * instance, and that object is the only link between the two views. The favourite-state presenter
 * comes from Koin and is resolved only when the metadata holder is first built, because the
 * injection is lazy.
 */
package com.veltavo.tve.ui.components.factories

import com.veltavo.luna.data.models.ParcelableState
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.tve.ui.components.presenters.ContentDataState
import com.veltavo.tve.ui.components.presenters.FavouriteStatePresenter
import com.veltavo.tve.ui.components.views.VideoCollectionItemView
import com.veltavo.tve.ui.components.views.player.PlayerWidget
import org.koin.core.KoinComponent
import org.koin.core.inject

class PlayerComponent(templateId: String) : BaseTemplate(
    templateId,
    supportedComponentTypes = listOf(ParcelableState.EmptyState, ParcelableState.ErrorState)
), KoinComponent {

    /**
     * One instance per component, passed to both renderers created below.
     */
    private val presenter = ContentDataState()
    private val presenterLazy: Lazy<FavouriteStatePresenter> = inject()

    /**
     * Always true, so this template asks for a refresh whatever its current state.
     */
    override fun shouldRefresh() = true

    val presenterInstance: FavouriteStatePresenter
        get() = presenterLazy.value

    override fun createComponents(): List<ComponentRenderer> {
        return listOf(object : ComponentRenderer(this) {
            init {
                // Only the player renderer is marked sticky; the metadata renderer is not.
                setSticky(true)
            }

            override fun createViewHolder(arguments: Arguments): ComponentViewHolder {
                // sourceId becomes the widget's collection id, and isLiveFeature is true only when
                // the component style is EmptyNavigation.
                val playerWidget = PlayerWidget(
                    arguments.context,
                    arguments.lifecycleOwner,
                    contentDataState = presenter,
                    collectionId = sourceId,
                    pageRequestListener = arguments.pageRequestListener,
                    isLiveFeature = componentStyle is ItemClick.EmptyNavigation
                )
                return PlayerRenderer(playerWidget)
            }
        }, object : ComponentRenderer(this) {
            override fun createViewHolder(arguments: Arguments): ComponentViewHolder {
                // Reading presenterInstance here triggers the Koin lookup of
                // FavouriteStatePresenter on first use.
                val contentGridComponent =
                    VideoCollectionItemView(
                        arguments.context,
                        metaDataWatcher = presenter,
                        lifecycle = arguments.lifecycleOwner,
                        favouriteStateObserver = presenterInstance
                    )
                return VideoPlayerMetadataRenderer(
                    contentGridComponent
                )
            }
        })
    }
}
