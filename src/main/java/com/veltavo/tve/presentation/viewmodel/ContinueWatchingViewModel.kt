/*
 * Backs a continue-watching item dialog. It reads the features config to decide whether an item
 * may be removed, removes it through the content repository, drops it from the page through the
 * item update use case, and records click and removal analytics. Only removeFromContinueWatching
 * writes to state, and its subscription is kept in a CompositeDisposable that onCleared clears.
 * Navigation is handed to ClickInteractionHelper as a lambda.
 */
package com.veltavo.tve.presentation.viewmodel

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.android.events.payloads.UserProfilePayload
import com.veltavo.android.events.payloads.base.UserProfilePayloadBase
import com.veltavo.android.events.payloads.enums.AccessType
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.domain.usecases.ItemUpdateModel
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.tve.data.model.ContinueWatchingRemoval
import com.veltavo.tve.data.repositories.ContentRepository
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.domain.usecases.ItemUpdateUseCase
import com.veltavo.tve.domain.usecases.TemplateNavigationUseCase
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.userprofile.model.ContinueWatchingPayload
import com.veltavo.tve.presentation.dialogs.ItemInfoDialogModel
import com.veltavo.tve.presentation.viewmodel.model.PageState
import com.veltavo.tve.ui.components.utils.ComponentNames
import com.veltavo.tve.ui.components.utils.ElementType
import com.veltavo.tve.utils.ClickInteractionHelper
import com.veltavo.utils.addTo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ContinueWatchingViewModel(
    private val loadPageUseCase: TemplateNavigationUseCase,
    private val updatePageItemsUseCase: ItemUpdateUseCase,
    private val contentRepository: ContentRepository,
    private val callbackHandler: LoginFeature.WebAuthLauncher,
    private val eventManager: EventTracker,
    private val getConfigUseCase: ConfigStore
) : ViewModel() {

    private val mutableState = MutableLiveData<PageState>()
    val state: LiveData<PageState> = mutableState
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Returns null when the features config is null or has no removal entry, and callers treat
     * null as removal not being configured.
     */
    fun getContinueWatchingRemoval(): ContinueWatchingRemoval? {
        return getConfigUseCase.getFeaturesConfig()?.continueWatchingRemoval
    }

    fun openTargetPage(
        targetPage: String,
        targetId: String?,
        context: Context,
        lifecycleOwner: LifecycleOwner,
        model: ItemInfoDialogModel
    ) {
        // Shows-type favorites route as SHOW, and every other content type, including a null
        // favoriteType, routes as URL.
        val type =
            if (model.favoriteType == ContentType.ShowsType) RouteType.SHOW else RouteType.URL

        // The navigation call is passed as a trailing lambda, so ClickInteractionHelper, with the
        // login callback handler, decides whether and when it runs.
        ClickInteractionHelper.handleClick(
            context = context,
            item = model,
            lifecycleOwner = lifecycleOwner,
            callbackHandler = callbackHandler
        ) {
            loadPageUseCase.navigateToTemplate(targetPage, type, targetId)
        }
    }

    /**
     * A successful removal sets the state to Default; a failure sets it to Error with an empty
     * message if the throwable has none.
     */
    fun removeFromContinueWatching(url: String) {
        // The repository call runs on the io scheduler and its result is observed on the main
        // thread. The subscription is added to disposables so that onCleared can dispose of a
        // removal still in flight.
        contentRepository.removeFromContinueWatching(url)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { mutableState.postValue(PageState.Default) },
                { error -> mutableState.postValue(PageState.Error(error.message ?: "")) }
            ).addTo(disposables)
    }

    fun updatePageItem(itemId: String, componentId: String) {
        // isToRemove = true asks for the item to be removed from the given component on the page.
        // It only updates page items and does not call the repository.
        val model = ItemUpdateModel(itemId = itemId, componentId = componentId, isToRemove = true)
        updatePageItemsUseCase.updateItems(model)
    }

    fun isContinueWatchingRemovable(video: ItemInfoDialogModel): Boolean {
        val removal = getContinueWatchingRemoval()

        // All four conditions must hold: the config is present, enabled is exactly true (null
        // counts as false), the video's alias equals linkAlias, and removeFromComponentId is
        // non-empty. For example, enabled true and a matching alias with removeFromComponentId ""
        // gives false.
        return removal != null &&
            removal.enabled == true &&
            video.alias == getContinueWatchingRemoval()?.linkAlias &&
            !video.removeFromComponentId.isNullOrEmpty()
    }

    fun trackClick(
        model: ItemInfoDialogModel,
        targetText: String,
        elementType: ElementType = ElementType.WATCHBUTTON
    ) {
        // The location container is always EPISODELIST and the content type is "video". Access is
        // ACCESSIBLE when playback is allowed and LOCKED otherwise, and a null internalName is
        // sent as an empty string.
        eventManager.trackClick(
            ClickEventPayload(
                element = elementType.value,
                locationContainer = ComponentNames.EPISODELIST.value,
                contentId = model.id,
                internalName = model.internalName ?: "",
                targetScreen = model.routeUrl,
                access = if (model.isPlaybackAllowed) AccessType.ACCESSIBLE else AccessType.LOCKED,
                collectionId = model.collectionId,
                targetText = targetText,
                personalized = model.isPersonalized,
                contentType = "video"
            )
        )
    }

    fun trackContinueWatchingRemoval(contentId: String) {
        // Reports the removal as a user-profile OFF action at video asset level. It does not check
        // the repository result.
        eventManager.trackUserProfile(
            ContinueWatchingPayload(
                UserProfilePayloadBase.ActionType.OFF,
                contentId,
                "video",
                UserProfilePayload.ContinueWatching.AssetLevel.VIDEO
            )
        )
    }

    override fun onCleared() {
        // Clearing disposes of any pending removal subscription, so no state is posted after the
        // view model is cleared.
        disposables.clear()
        super.onCleared()
    }
}
