/*
 * Backs the About menu screen. On creation it fetches the about-menu link collection on an IO
 * thread, appends a version-text entry and publishes the list through links; a failure is mapped
 * into errorState instead. A click on an item is tracked first, then routed by item type to an
 * in-app alias page, a web-link navigation event, or no action. setVersionText must run before the
 * fetch succeeds, because the success path reads the lateinit version field. All subscriptions
 * share one CompositeDisposable, which is disposed when the ViewModel is cleared.
 */
package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.mappers.LunaError
import com.veltavo.luna.presentation.models.Failure
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.tve.domain.model.DisplayLinkItem
import com.veltavo.tve.domain.model.LinkContentItem
import com.veltavo.tve.domain.model.LinkItem
import com.veltavo.tve.domain.model.LinkItemWithIcon
import com.veltavo.tve.domain.model.NamedContentItem
import com.veltavo.tve.domain.model.LinkItemType
import com.veltavo.tve.domain.model.WebLink
import com.veltavo.tve.domain.usecases.ContentLinksUseCase
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventListener
import com.veltavo.tve.eventmanager.screeneventtriggers.ContentItemClickTracker
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload
import com.veltavo.tve.ui.components.utils.CmpSource
import com.veltavo.tve.ui.components.utils.ComponentNames
import com.veltavo.tve.ui.components.utils.ErrorPostfixType
import com.veltavo.tve.ui.components.utils.ErrorSource
import com.veltavo.tve.ui.components.utils.ScreenMode
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class AboutMenuViewModel(
    private val lunaSDK: LunaInitializer,
    private val linksUseCase: ContentLinksUseCase,
    private val linksMenuItemClickEvent: ContentItemClickTracker,
    private val eventManager: EventTracker,
    private val errorEventTracker: ErrorEventListener
) : ViewModel() {

    /**
     * Holds the last load failure. It is set with value, which is allowed because the error
     * callback in loadLinks is observed on the main thread.
     */
    private val _errorState: MutableLiveData<Failure> = MutableLiveData()
    val errorState: LiveData<Failure> get() = _errorState
    private val _loadingState = SingleLiveEvent<Boolean>()
    val loadingState: LiveData<Boolean> get() = _loadingState
    private val _navigationEvent = SingleLiveEvent<WebLink>()
    val navigationEvent: LiveData<WebLink> get() = _navigationEvent
    private val _links: MutableLiveData<List<LinkItem>> = MutableLiveData()
    val links: LiveData<List<LinkItem>> get() = _links
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Read by appendVersionToLinks. Reading it before setVersionText has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var _versionText: String

    init {
        // The fetch starts during construction, so its result may arrive before any observer is
        // attached; LiveData keeps the last value for observers that attach later.
        loadLinks()
    }

    fun trackClick(element: String, targetText: String? = null) {
        // Every click is reported with the BACKBUTTON component, whatever the element.
        eventManager.trackClick(ClickEventPayload(element = element, targetText = targetText, locationContainer = ComponentNames.BACKBUTTON.value))
    }

    fun trackError(errorName: String, errorMessage: String, errorActions: List<ErrorPayload.ErrorCTA>) {
        // Error source, API-error postfix, full-screen mode and the placeholder code are fixed, so
        // only the name, message and actions vary between calls.
        errorEventTracker.sendErrorEvent(ErrorEventPayload(ErrorPayload.ActionType.USER_FACING, ErrorSource.GENERAL.value,
            ErrorPostfixType.APIERROR.value, "default error code", errorName, ScreenMode.FULLSCREEN.value,
            errorMessage, errorActions))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing stops a pending links fetch, so its callbacks never write to LiveData after
        // the screen is gone.
        disposables.dispose()
    }

    /**
     * Copies the list and adds the version entry last, leaving the caller's list untouched; for
     * example, three links become four items, the fourth a DisplayLinkItem holding the version
     * text.
     */
    private fun appendVersionToLinks(links: List<LinkItem>): List<LinkItem> {
        val linksItems = links.toMutableList()
        return linksItems.apply { add(DisplayLinkItem(_versionText)) }
    }

    private fun postError(error: Throwable) {
        // LunaError becomes HttpError and every other throwable becomes Unknown, so the screen can
        // tell server errors from the rest.
        val failure = when (error) {
            is LunaError -> Failure.HttpError(error)
            else -> Failure.Unknown(error)
        }
        _errorState.value = failure
    }

    private fun navigateToLink(url: String?, title: String?, alias: String?) {
        // postValue lets this be called from any thread. A null url, title or alias is sent empty.
        _navigationEvent.postValue(WebLink(url.orEmpty(), title.orEmpty(), alias.orEmpty()))
    }

    private fun navigateToAlias(alias: String) {
        // Opens the target through the SDK's page loader as an alias route, with no click context.
        lunaSDK.featureConfig.openPage(PageLoadRequest(targetPage = alias, pageLoadRequestContext = ItemClick.EmptyAction, pageLoadedHookType = RouteType.ALIAS))
    }

    fun setVersionText(text: String) {
        _versionText = text
    }

    // No action is taken for links of this type.
    private fun handleContentLink(pricePlan: LinkItemType) {
    }

    private fun loadLinks() {
        disposables.add(
            linksUseCase.getCollectionLinks("about-menu-mobile")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The callback already runs on the main thread because of observeOn, and
                        // the version item is appended on every successful load.
                        _links.postValue(appendVersionToLinks(it))
                    },
                    {
                        // The error is logged and then mapped, and links keeps its previous value.
                        Timber.e(it)
                        postError(it)
                    }
                )
        )
    }

    fun onLinkClicked(linkItem: LinkItem, position : Int) {
        // Tracking runs before dispatch, so every click is recorded, including clicks on types
        // that lead to no action.
        linksMenuItemClickEvent.trackItemClick(linkItem, position)
        // Item types other than the three listed are ignored.
        when (linkItem) {
            is NamedContentItem -> navigateToAlias(linkItem.pageAlias)
            is LinkContentItem -> navigateToLink(linkItem.getUrl(), linkItem.title, linkItem.alias)
            is LinkItemWithIcon -> handleContentLink(linkItem.type)
            else -> Unit
        }
    }

    fun trackAboutScreen() {
        // Reports the About screen with fixed timing values rather than measured ones.
        eventManager.trackBrowse(BrowseEventModel(CmpSource.ABOUT.value, 0L, 1L))
    }

}
