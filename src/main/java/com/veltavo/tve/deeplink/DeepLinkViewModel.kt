/*
 * Turns a resolved RouteTarget into one DeeplinkPageData posted on pageLiveData. handleRoute maps
 * fixed paths such as "/home" straight to a page. Any other path goes to handleDeepLinkRoute,
 * which picks a content kind by keyword, cuts out an id and loads it from ContentRepository on the
 * io scheduler, handling the result on the main thread. Result handlers choose the page from the
 * profile's login state and playback flags; missing ids, empty results and errors fall back to the
 * home page. DeeplinkState.currentPath carries a season number into show links and is cleared once
 * used, and DeeplinkState.enabled is set after each non-null route.
 */
package com.veltavo.tve.deeplink

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.veltavo.common.isNotNull
import com.veltavo.luna.data.models.Channel
import com.veltavo.luna.data.models.Link
import com.veltavo.luna.data.models.Show
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.tve.data.repositories.ContentRepository
import com.veltavo.tve.domain.usecases.ContentEventTracker
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.extensions.isNumeric
import com.veltavo.tve.presentation.utils.getRouteId
import com.veltavo.tve.ui.components.utils.PageName

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class DeepLinkViewModel(
    private val userLoginStateUseCase: CurrentProfileUseCase,
    private val contentRepository: ContentRepository,
    private val updateBrowseInfoUseCase: ContentEventTracker
) : ViewModel() {


    companion object

    /**
     * Only output of the class: every navigation decision is written here synchronously through
     * value, so handleRoute callers and the Rx handlers, which run on the main thread, must set it
     * from the main thread.
     */
    private val pageLiveData = SingleLiveEvent<DeeplinkPageData>()
    /**
     * Holds every content-load subscription; disposing it in onCleared stops results from posting
     * pages after the ViewModel is gone.
     */
    private val disposables = CompositeDisposable()
    var isPendingNavigation = false


    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    fun getPageLiveData(): LiveData<DeeplinkPageData> = pageLiveData

    /**
     * firstOrError keeps only the first emission of the channel stream; an error or a stream that
     * completes empty sends the user home. subscribeOn still moves the work to io even though it
     * comes after observeOn.
     */
    private fun loadChannel(channelId: String) {
        disposables.add(
            contentRepository.observeChannel(channelId)
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(::handleChannelResult) { navigateHomePage() }
        )
    }

    private fun loadPlaylist(playlistId: String) {
        disposables.add(
            contentRepository.getCollectionByAlias(playlistId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(::handlePlaylistResult) { navigateHomePage() }
        )
    }

    private fun loadShow(showId: String) {
        disposables.add(
            contentRepository.getShow(showId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(::handleShowResult) { navigateHomePage() }
        )
    }

    /**
     * Searches with an empty query, filtered by show id and season number, and passes
     * "episodeNumber" as the second argument. flatMapIterable flattens each emitted list so
     * firstOrError yields the first video. Example: show "12", season "3" with no matches falls
     * back to loadShow("12") instead of the home page.
     */
    private fun loadSeasonEpisode(showId: String, seasonNumber: String) {
        disposables += contentRepository
            .searchVideos(
                "",
                listOf("episodeNumber"),
                mapOf(
                    "show.id" to showId,
                    "seasonNumber" to seasonNumber
                )
            )
            .flatMapIterable { list -> list }
            .firstOrError()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Clears the shared season path so a later show link opens the show rather
                    // than a season.
                    DeeplinkState.currentPath = ""
                    handleVideoResult(it)
                }, {
                    loadShow(showId)
                })

    }

    private fun loadVideo(videoId: String) {
        disposables.add(
            contentRepository.observeVideo(videoId)
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(::handleVideoResult) { navigateHomePage() }
        )
    }

    /**
     * A null video goes home; errors are logged before going home.
     */
    private fun loadAlternativeVideo(showAlternativeId: String, videoAlternativeId: String) {
        disposables.add(
            contentRepository.getVideoByAlternativeIds(showAlternativeId, videoAlternativeId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe({
                    if (it.isNotNull()) handleVideoResult(it)
                    else navigateHomePage()
                }, {
                    Timber.e(it)
                    navigateHomePage()
                })
        )
    }

    private fun handleChannelLink(channelId: String) {
        if (channelId.isNotEmpty()) {
            loadChannel(channelId)
        } else {
            navigateHomePage()
        }
    }


    private fun handlePlaylistLink(playlistId: String) {
        if (playlistId.isNotEmpty()) {
            loadPlaylist(playlistId)
        } else {
            navigateHomePage()
        }
    }


    /**
     * A non-empty DeeplinkState.currentPath is treated as a season number. It is cleared right
     * after the call, which has already received it as an argument, so it is used only once.
     */
    private fun handleShowLink(showId: String) {
        when {
            DeeplinkState.currentPath.isEmpty() -> {
                loadShow(showId)
            }

            else -> {
                loadSeasonEpisode(showId, DeeplinkState.currentPath)
                // clear state
                DeeplinkState.currentPath = ""
            }
        }
    }

    /**
     * Ids that isNumeric accepts load directly. Ids with a slash are split at the last slash into
     * show and video alternative ids: "my-show/ep-5" gives ("my-show", "ep-5"), and "a/b/c" gives
     * ("a/b", "c"). Anything else goes home.
     */
    private fun handleVideoLink(videoId: String) {
        if (videoId.isNumeric()) {
            loadVideo(videoId)
        } else if (videoId.contains("/")) {
            loadAlternativeVideo(
                videoId.substringBeforeLast("/"),
                videoId.substringAfterLast("/")
            )
        } else {
            navigateHomePage()
        }
    }

    /**
     * A null route does nothing and leaves DeeplinkState.enabled untouched. route.url must equal
     * the whole path: "/live" opens LIVE, while "/video/42" goes to handleDeepLinkRoute.
     */
    fun handleRoute(route: RouteTarget?) {
        route?.let {
            when (route.url) {
                toRoutePath("home") -> navigateTo(PageName.HOME.value)
                toRoutePath("show"),
                toRoutePath("shows") -> navigateTo(PageName.SHOW.value)
                toRoutePath("search") -> navigateTo(PageName.SEARCH.value)
                toRoutePath("live"),
                toRoutePath("live-now"),
                toRoutePath("channel") -> navigateTo(PageName.LIVE.value)
                toRoutePath("settings"),
                toRoutePath("account") -> navigateTo(PageName.ACCOUNT.value)
                toRoutePath("my-list") -> navigateTo(PageName.MYLIST.value)
                toRoutePath("link"),
                toRoutePath("login") -> navigateLogin()
                toRoutePath("optin-push") -> navigateTo(PageName.OPTINPUSH.value)
                else -> handleDeepLinkRoute(route.url)
            }
            // Set as soon as the route is dispatched, even while an asynchronous content load is
            // still running.
            DeeplinkState.enabled = true
        }
    }

    /**
     * Tracks the channel, then sends a signed-out user to AUTHENTICATION unless playbackAllowed is
     * exactly true (false or null both count as not allowed); otherwise opens LIVE_PLAYER with the
     * id getRouteId derives from the channel route.
     */
    private fun handleChannelResult(channel: Channel?) {
        if (!channel.isNotNull()) {
            navigateHomePage()
            return
        }

        channel?.let {
            updateBrowseInfoUseCase.trackItem(channel)
            val id = getRouteId(channel.route)
            when {
                !isLoggedIn() && channel.playbackAllowed != true -> pageLiveData.value =
                    DeeplinkPageData(PageName.AUTHENTICATION.value, id)
                else -> pageLiveData.value = DeeplinkPageData(PageName.LIVE_PLAYER.value, id)
            }
        }
    }

    /**
     * Tracks the show before the null check, then opens the show detail page with its route id.
     */
    private fun handleShowResult(show: Show) {
        updateBrowseInfoUseCase.trackItem(show)
        when {
            !show.isNotNull() -> navigateHomePage()
            else -> {
                val id = getRouteId(show.route)
                pageLiveData.value = DeeplinkPageData(PageName.SHOW_DETAIL_PAGE.value, id)
            }
        }
    }

    /**
     * A signed-in user goes straight to VIDEO_PLAYER; a signed-out one is routed by navigateVideo.
     */
    private fun handleVideoResult(video: Video) {
        updateBrowseInfoUseCase.trackItem(video)
        when {
            !video.isNotNull() -> navigateHomePage()
            else -> {
                val id = getRouteId(video.route)

                when {
                    isLoggedIn() -> pageLiveData.value = DeeplinkPageData(PageName.VIDEO_PLAYER.value, id)
                    else -> navigateVideo(video, id)
                }
            }
        }
    }

    /**
     * A null link or an empty linkedContentRoutes goes home. A null route list is not caught by
     * the empty check, so getRouteId then receives null.
     */
    private fun handlePlaylistResult(link: Link?) {
        when {
            !link.isNotNull() -> navigateHomePage()
            link?.linkedContentRoutes?.isEmpty() == true -> navigateHomePage()
            else -> {
                val id = getRouteId(link?.linkedContentRoutes?.first())
                pageLiveData.value = DeeplinkPageData(PageName.PLAYLIST_PAGE.value, id)
            }
        }
    }

    private fun navigateLogin() {
        // Only a signed-out profile is sent to the login page; a signed-in one goes home.
        val pageName =
            if (userLoginStateUseCase.getCurrentProfile().isLoggedOut()) PageName.LOGIN.value else null
        navigateTo(pageName ?: PageName.HOME.value)
    }

    /**
     * Order matters because later keywords are substrings of earlier ones. Example: "/episodes/42"
     * also contains "episode" but not "episode/", so checking singular first would leave the whole
     * string as the id. Video keywords win over show keywords: "/shows/x/videos/5" yields video
     * "5". Video and episode ids use the first delimiter; show, playlist and channel ids use the
     * last.
     */
    private fun handleDeepLinkRoute(deepLinkRoute: String) {
        when {
            deepLinkRoute.contains("episodes") -> handleVideoLink(deepLinkRoute.substringAfter("episodes/"))
            deepLinkRoute.contains("episode") -> handleVideoLink(deepLinkRoute.substringAfter("episode/"))
            deepLinkRoute.contains("videos") -> handleVideoLink(deepLinkRoute.substringAfter("videos/"))
            deepLinkRoute.contains("video") -> handleVideoLink(deepLinkRoute.substringAfter("video/"))
            deepLinkRoute.contains("shows") -> handleShowLink(deepLinkRoute.substringAfterLast("shows/"))
            deepLinkRoute.contains("show") -> handleShowLink(deepLinkRoute.substringAfterLast("show/"))
            deepLinkRoute.contains("playlist") -> handlePlaylistLink(deepLinkRoute.substringAfterLast("playlist/"))
            deepLinkRoute.contains("channel") -> handleChannelLink(deepLinkRoute.substringAfterLast("channel/"))
            else -> navigateHomePage()
        }
    }

    /**
     * Returns the playback flag used by navigateVideo. Listings use their channel's flag, where a
     * null channel counts as false; other videos use their own flag.
     */
    fun requiresAuthentication(video: Video): Boolean {
        val accessEnabled = if (video.isListing) {
            video.channel?.playbackAllowed == true
        } else {
            video.playbackAllowed
        }
        return accessEnabled
    }

    /**
     * Reads the current profile on each call, so a login during loading is seen by result
     * handlers.
     */
    @VisibleForTesting
    fun isLoggedIn(): Boolean = !userLoginStateUseCase.getCurrentProfile().isLoggedOut()

    fun navigateHomePage() {
        navigateTo(PageName.HOME_PAGE.value)
    }

    /**
     * Posts a page with no content id.
     */
    private fun navigateTo(pageName: String) {
        pageLiveData.value = DeeplinkPageData(pageName)
    }

    /**
     * Example: "home" becomes "/home", the form compared against route.url.
     */
    private fun toRoutePath(inputURL: String): String {
        return "/$inputURL"
    }

    /**
     * Only reached for signed-out users. When requiresAuthentication returns false the user goes
     * to AUTHENTICATION; otherwise the video player opens.
     */
    private fun navigateVideo(video: Video, route: String) {
        pageLiveData.value = when {
            !requiresAuthentication(video) -> DeeplinkPageData(
                PageName.AUTHENTICATION.value,
                route
            )
            else -> DeeplinkPageData(PageName.VIDEO_PLAYER.value, route)
        }
    }
}
