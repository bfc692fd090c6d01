/*
 * Backs a My List add/remove button for one show or video: it holds the item's favorite flag,
 * sends add or remove requests, and reports the results to the view through Rx subjects exposed as
 * event streams. initialize must run first. It copies the item's ids and seeds the flag,
 * preferring a state cached in the companion object when the same show or video id is cached, so
 * all instances share that cache. toggleFavorite flips the icon when the request is subscribed.
 * After that, onFavoriteToggled commits the flip on success, or revertIcons restores it on
 * failure. Click, error and profile events go to trackers, and dispose clears all subscriptions.
 */
package com.veltavo.tve.ui.components.viewmodels

import androidx.lifecycle.ViewModel
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.android.events.payloads.UserProfilePayload
import com.veltavo.android.events.payloads.base.UserProfilePayloadBase
import com.veltavo.android.events.payloads.enums.AccessType
import com.veltavo.common.isNotNull
import com.veltavo.luna.data.models.ContentType
import com.veltavo.luna.data.models.TaxonomyNode
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.usecases.ItemUpdateModel
import com.veltavo.tve.apptentive.ApptentiveTracker
import com.veltavo.tve.data.model.ErrorStatusModel
import com.veltavo.tve.domain.usecases.AddFavoriteUseCase
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.domain.usecases.GetLunaUserUseCase
import com.veltavo.tve.domain.usecases.ItemUpdateUseCase
import com.veltavo.tve.domain.usecases.RemoveFavoriteUseCase
import com.veltavo.tve.domain.usecases.SetFavoriteStateUseCase
import com.veltavo.tve.eventmanager.TrackerRegistry
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventListener
import com.veltavo.tve.eventmanager.events.EventFactory
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload
import com.veltavo.tve.eventtracker.userprofile.model.MyListEventPayload
import com.veltavo.tve.presentation.badge.BadgingUseCase
import com.veltavo.tve.presentation.utils.toErrorStatus
import com.veltavo.tve.ui.components.utils.ComponentNames
import com.veltavo.tve.ui.components.utils.ElementType
import com.veltavo.tve.ui.components.utils.ErrorPostfixType
import com.veltavo.tve.ui.components.utils.ErrorSource
import com.veltavo.tve.ui.components.utils.ScreenMode
import com.veltavo.tve.ui.components.views.MyListButton
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber

open class MyListViewModel : ViewModel(), KoinComponent {
    /**
     * Each dependency is resolved through Koin lazily, on first use of its getter below.
     */
    private val eventTrackerLazy: Lazy<EventTracker> = inject()
    private val eventManagerLazy: Lazy<TrackerRegistry> = inject()
    private val useCaseLazy: Lazy<AddFavoriteUseCase> = inject()
    private val favoriteUseCaseLazy: Lazy<RemoveFavoriteUseCase> = inject()
    private val profileUseCaseLazy: Lazy<CurrentProfileUseCase> = inject()
    private val contentUseCaseLazy: Lazy<GetLunaUserUseCase> = inject()
    private val navigationUseCaseLazy: Lazy<SetFavoriteStateUseCase> = inject()
    private val componentTriggerLazy: Lazy<ErrorEventListener> = inject()
    private val badgeLazy: Lazy<BadgingUseCase> = inject()
    private val myListUseCaseLazy: Lazy<ItemUpdateUseCase> = inject()
    /**
     * Holds every subscription this instance starts; dispose clears it.
     */
    private val disposables = CompositeDisposable()
    /**
     * Set by the first initialize. Later initialize calls return at once, and onFavoriteChanged is
     * ignored until this is true.
     */
    private var initialized = false

    /**
     * Committed favorite state. It changes through initialize, onFavoriteChanged or
     * onFavoriteToggled, so while a request is in flight it still holds the value from before the
     * tap.
     */
    var isFavorite = false
        private set

    var contentId: String? = null
        private set
    /**
     * When true, onFavoriteToggled pushes the new state to myListUseCase.
     */
    private var isSyncEnabled = false
    var contentType: ContentType = ContentType.EmptyType
        private set
    private var seriesId: String? = null
    private var title: String? = null
    private var slug: String? = null
    private var analyticsSection: String? = null
    private var analyticsPage: String? = null
    private var analyticsList: List<TaxonomyNode>? = null
    private var myListButtonListener: MyListButton.Listener? = null
    private var isNew: Boolean = false

    /**
     * These BehaviorSubjects replay their latest value to new subscribers, so a view that
     * subscribes after loadFavoriteState still gets the current icon. The PublishSubjects below
     * deliver only to subscribers present when they emit.
     */
    private val favoriteStateSubject = io.reactivex.subjects.BehaviorSubject.create<Boolean>()
    private val notFavoriteStateSubject = io.reactivex.subjects.BehaviorSubject.create<Boolean>()
    private val availableSubject = io.reactivex.subjects.PublishSubject.create<Unit>()
    private val showFavoritedSubject = io.reactivex.subjects.PublishSubject.create<Unit>()
    private val favoriteSubject = io.reactivex.subjects.PublishSubject.create<Unit>()
    private val removeSubject = io.reactivex.subjects.PublishSubject.create<Unit>()
    private val unavailableSubject = io.reactivex.subjects.PublishSubject.create<Unit>()
    private val errorSubject = io.reactivex.subjects.PublishSubject.create<ErrorStatusModel>()
    private val iconSubject = io.reactivex.subjects.PublishSubject.create<Unit>()
    val iconEvents: io.reactivex.subjects.PublishSubject<Unit> = iconSubject

    private val contentTypeName get() = if (contentType == ContentType.VideosType) "video" else "show"
    val availableEvents: Observable<Unit> get() = availableSubject
    private val badge get() = badgeLazy.value
    private val contentUseCaseInstance get() = contentUseCaseLazy.value
    private val eventTracker get() = eventTrackerLazy.value
    private val eventManager get() = eventManagerLazy.value
    val errorEvents: Observable<ErrorStatusModel> get() = errorSubject
    private val componentTrigger get() = componentTriggerLazy.value
    val favoriteEvents: Observable<Unit> get() = favoriteSubject
    /**
     * The map through whenAvailable turns each Boolean into Unit, so subscribers get only a
     * signal.
     */
    val favoriteStateEvents: Observable<Unit> get() = favoriteStateSubject.map(::whenAvailable)
    private val navigationUseCaseInstance get() = navigationUseCaseLazy.value
    val notFavoriteStateEvents: Observable<Unit> get() = notFavoriteStateSubject.map(::whenAvailable)
    /**
     * Picked from the committed state: the remove label when the item is already a favorite, the
     * add label otherwise.
     */
    private val myListLabel get() = if (isFavorite) ElementType.MYLISTREMOVE.value else ElementType.MYLISTADD.value
    private val profileUseCaseInstance get() = profileUseCaseLazy.value
    val removeEvents: Observable<Unit> get() = removeSubject
    private val removeUseCase get() = useCaseLazy.value
    private val favoriteUseCaseProvider get() = favoriteUseCaseLazy.value
    val showFavoritedEvents: Observable<Unit> get() = showFavoritedSubject
    val unavailableEvents: Observable<Unit> get() = unavailableSubject
    /**
     * Returns the badge text only when badging is enabled and the item is new; otherwise null.
     */
    private fun newLabel(isNew: Boolean) = if (badge.isBadgingEnabled() && isNew) "New" else null
    private val myListUseCase get() = myListUseCaseLazy.value

    companion object {
        /**
         * Shared by every instance in the process. Each holds one id and state per content type,
         * which is the last item written by initialize.
         */
        private var previousShowState = PreviousFavoriteState()
        private var previousVideoState = PreviousFavoriteState()
    }

    /**
     * Only shows pass a universal id into click events; videos and other types get null.
     */
    private fun contentIdIfSeries(seriesId: String?): String? {
        return if (contentType == ContentType.ShowsType) {
            seriesId
        } else {
            null
        }
    }

    private val accessState: LoginState get() = profileUseCaseInstance.getCurrentProfile()

    open fun initialize(initializer: FavoriteInitializerState) {
        if (initialized) return
        initialized = true
        isSyncEnabled = initializer.shouldUpdateUIComponent
        contentId = initializer.favoriteId
        contentType = initializer.favoriteType
        seriesId = initializer.universalId
        title = initializer.collectionId
        slug = initializer.parentCollectionId
        analyticsSection = initializer.showID
        analyticsPage = initializer.videoID
        analyticsList = initializer.genre
        isNew = initializer.isNew
        // Needs contentType and contentId assigned above, since it picks the cache by type and
        // compares ids; the listener is assigned only afterwards.
        applyFavoriteState(initializer.isFavorite)
        myListButtonListener = initializer.removedFavoriteSuccessListener
    }

    /**
     * Pushes not-favorite when the profile is not signed in, and again each time getLunaUser
     * yields a logged-out user. A signed-out view can therefore get not-favorite followed by the
     * committed state emitted below.
     */
    fun loadFavoriteState() {
        if (!accessState.isSignedIn()) {
            notFavoriteStateSubject.onNext(true)
        }
        contentUseCaseInstance
            .getLunaUser()
            .filter { it.isLoggedOut() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { notFavoriteStateSubject.onNext(true) }
            .addTo(disposables)
        emitFavoriteState(isFavorite = isFavorite)
    }

    /**
     * Calls before initialize are dropped, so no state is emitted for an item with no ids.
     */
    open fun onFavoriteChanged(isFavorite: Boolean) {
        if (!initialized) return
        this.isFavorite = isFavorite
        emitFavoriteState(isFavorite)
    }

    /**
     * Commits a successful request. Example: wasFavorite is true, so isFavorite becomes false and
     * availableSubject fires; when a listener is set, a remove update, an icon event and
     * onRemoveSuccess follow.
     */
    fun onFavoriteToggled() {
        val wasFavorite = isFavorite
        isFavorite = !wasFavorite
        // Passing the old value stores its negation, the new state, but only when this id is the
        // cached one.
        updatePreviousState(wasFavorite)

        if (isFavorite) {
            showFavoritedSubject.onNext(Unit)
        } else {
            availableSubject.onNext(Unit)
        }

        if (isSyncEnabled) {
            contentId?.let { id ->
                myListUseCase.updateItems(ItemUpdateModel(id, isFavorite = isFavorite))
            }
        }
        // Runs only for removals with a listener set; with sync enabled, both this update and the
        // one above are sent for the same id.
        if (isFavorite.not() && myListButtonListener.isNotNull()) {
            contentId?.let { id ->
                myListUseCase.updateItems(ItemUpdateModel(id, isToRemove = true))
                iconSubject.onNext(Unit)
                myListButtonListener?.onRemoveSuccess()
            }
        }
    }

    private fun whenAvailable(isAvailable: Boolean) {
    }

    /**
     * Failure path of toggleFavorite. isFavorite was never flipped, so passing !isFavorite writes
     * the committed value back into the cache. Re-emitting it undoes the icon shown in
     * doOnSubscribe before the error is published.
     */
    private fun revertIcons(error: Throwable) {
        Timber.e(error)
        updatePreviousState(!isFavorite)
        emitFavoriteState(isFavorite)

        errorSubject.onNext(toErrorStatus(error))
    }

    private fun emitFavoriteState(isFavorite: Boolean) {
        if (isFavorite) {
            favoriteStateSubject.onNext(true)
        } else {
            notFavoriteStateSubject.onNext(true)
        }
    }

    /**
     * Videos and shows go through the shared cache; any other type takes the given value as it is.
     */
    private fun applyFavoriteState(isFavorite: Boolean) {
        when (contentType) {
            ContentType.VideosType -> applyVideoFavoriteState(isFavorite)
            ContentType.ShowsType -> applyShowFavoriteState(isFavorite)
            else -> this.isFavorite = isFavorite
        }
    }

    /**
     * Example: the cache holds id A as favorite, so a new instance for A initialized with false
     * still reads true. For id B, false is kept and the cache switches to B. A null contentId
     * never matches, so it always overwrites the cache. This branch emits nothing;
     * loadFavoriteState emits later.
     */
    private fun applyShowFavoriteState(isFavorite: Boolean) {
        if (contentId.isNotNull() && contentId == previousShowState.id) {
            this.isFavorite = previousShowState.isFavorite
        } else {
            this.isFavorite = isFavorite
            previousShowState = PreviousFavoriteState(contentId, isFavorite)
        }
    }

    private fun applyVideoFavoriteState(isFavorite: Boolean) {
        if (contentId.isNotNull() && contentId == previousVideoState.id) {
            this.isFavorite = previousVideoState.isFavorite
        } else {
            this.isFavorite = isFavorite
            previousVideoState = PreviousFavoriteState(contentId, isFavorite)
        }
        // Unlike the show branch, the video path emits the resolved state at once.
        emitFavoriteState(this.isFavorite)
    }

    // Remembers the toggled state so other instances showing the same content start from it
    private fun updatePreviousState(isFavorite: Boolean) {
        when (contentType) {
            // Stores the negation of the argument, and only when this item is the cached one;
            // otherwise the cache keeps the other item's state untouched.
            ContentType.VideosType -> if (contentId == previousVideoState.id) previousVideoState.isFavorite = !isFavorite
            ContentType.ShowsType -> if (contentId == previousShowState.id) previousShowState.isFavorite = !isFavorite
            else -> Unit
        }
    }

    /**
     * Signed-out users get an unavailable event and no request, and a null contentId also stops
     * here. The profile event is tracked before the request, from the pre-toggle state. The
     * current state picks the call: a favorite is removed, anything else is added.
     */
    fun toggleFavorite() {
        if (accessState.isLoggedOut()) {
            unavailableSubject.onNext(Unit)
            return
        }
        val contentId = contentId ?: return
        trackUserProfile(contentId)
        (if (isFavorite) {
            favoriteUseCaseProvider.removeFavorite(contentId, contentType)
        } else {
            removeUseCase.addFavorite(contentId, contentType)
        })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Flip the icon right away, revertIcons restores it if the request fails
                navigationUseCaseInstance.setFavoriteState(!isFavorite)
                removeSubject.onNext(Unit)
                // The argument is the pre-toggle state, so the cache gets the new value ahead of
                // the response, matching the flipped icon emitted next.
                updatePreviousState(isFavorite)
                emitFavoriteState(!isFavorite)
            }
            .doOnComplete {
                // Fires before the subscribe success callback, so favoriteEvents arrives ahead of
                // the committed flip in onFavoriteToggled.
                favoriteSubject.onNext(Unit)
            }
            .subscribe({
                onFavoriteToggled()
            }, ::revertIcons)
            .addTo(disposables)
    }

    /**
     * Reports an API error as a user-facing toast event. A non-null errorMessage overrides the
     * model's message.
     */
    fun trackError(errorStatusModel: ErrorStatusModel, errorMessage: String?) {
        componentTrigger.sendErrorEvent(
            ErrorEventPayload(
                actionType = ErrorPayload.ActionType.USER_FACING,
                typePrefix = ErrorSource.GENERAL.value,
                typePostfix = ErrorPostfixType.APIERROR.value,
                code = errorStatusModel.code.toString(),
                name = errorStatusModel.name,
                display = ScreenMode.TOAST.value,
                message = errorMessage ?: errorStatusModel.message,
                contentId = contentId
            )
        )
    }

    /**
     * sendAppRating runs first, so its events go out before the click event. Both read the
     * committed isFavorite, so the label describes the action the tap is about to take.
     */
    fun trackClick() {
        sendAppRating()
        eventTracker.trackClick(
            clickEventPayload =
            ClickEventPayload(
                element = myListLabel,
                contentType = contentTypeName,
                contentId = contentId,
                universalId = contentIdIfSeries(seriesId),
                siteBuilderId = slug,
                collectionId = title,
                locationContainer = ComponentNames.EPISODELIST.value,
                targetText = myListLabel,
                linkBadge = newLabel(isNew),
                access = AccessType.ACCESSIBLE,
            ),
        )
    }

    /**
     * Only signed-in profiles produce the list-change and My List content events.
     */
    private fun sendAppRating() {
        if (accessState.isSignedIn()) {
            val apptentiveTracker = ApptentiveTracker()
            apptentiveTracker.trackListChange(
                isInFavorites = isFavorite,
                type = contentType.type,
            )
            sendContentEvent()
        }
    }

    private fun sendContentEvent() {
        // createMyListEvent may return null; then nothing is published.
        EventFactory.createMyListEvent(
            favoriteType = contentType,
            isFavorite = isFavorite,
            showID = analyticsSection,
            videoID = analyticsPage,
            genres = analyticsList,
        )?.let { event -> eventManager.publish(event) }
    }

    /**
     * Only shows and videos are tracked. Shows send seriesId as the universal id, and videos send
     * null.
     */
    private fun trackUserProfile(favoriteId: String) {
        val actionType = getActionType()
        when (contentType) {
            is ContentType.ShowsType -> {
                eventTracker.trackUserProfile(
                    payload = MyListEventPayload(
                        actionType = actionType,
                        contentId = favoriteId,
                        universalId = seriesId,
                        contentType = "show",
                        assetLevel = UserProfilePayload.MyList.AssetLevel.SHOW,
                    )
                )
            }
            is ContentType.VideosType -> {
                eventTracker.trackUserProfile(
                    payload = MyListEventPayload(
                        actionType = actionType,
                        contentId = favoriteId,
                        universalId = null,
                        contentType = "video",
                        assetLevel = UserProfilePayload.MyList.AssetLevel.VIDEO,
                    )
                )
            }
            else -> Unit
        }
    }

    /**
     * Computed before the flip: an item that is already a favorite is being turned OFF, anything
     * else ON.
     */
    private fun getActionType(): UserProfilePayloadBase.ActionType {
        return if (isFavorite) UserProfilePayloadBase.ActionType.OFF else UserProfilePayloadBase.ActionType.ON
    }

    /**
     * clear disposes the current subscriptions but leaves the container usable; onCleared then
     * runs the ViewModel teardown.
     */
    fun dispose() {
        disposables.clear()
        onCleared()
    }

    /**
     * Fields are mutable so updatePreviousState can change the flag in place while the cached id
     * stays.
     */
    private data class PreviousFavoriteState(
        var id: String? = null,
        var isFavorite: Boolean = false
    )
}
