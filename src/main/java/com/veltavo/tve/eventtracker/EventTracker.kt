/*
 * Gives the app one object for reporting events and screen context: each public method passes its
 * argument unchanged to one dependency resolved from Koin and returns that dependency's result.
 * The class holds no state of its own. Any screen name, browse info or plugin setup that lasts
 * between calls is kept inside the injected use cases. Koin must be started with a binding for
 * each injected type before any method that uses that type is first called.
 */
package com.veltavo.tve.eventtracker

import com.veltavo.tve.eventtracker.authentication.handler.AuthenticationHandler
import com.veltavo.tve.eventtracker.authentication.model.AuthenticationEventData
import com.veltavo.tve.eventtracker.browse.handler.BrowseHandler
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.eventtracker.click.handler.ClickEventHandler
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.common.usecase.browseinfo.GetBrowseInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.browseinfo.SaveBrowseInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.ScreenInfoUseCase
import com.veltavo.tve.eventtracker.common.usecase.screeninfo.SetCurrentScreenUseCase
import com.veltavo.tve.eventtracker.common.usecase.screenname.UpdateScreenNameUseCase
import com.veltavo.tve.eventtracker.common.usecase.screenredirect.ScreenRedirectUseCase
import com.veltavo.tve.eventtracker.error.handler.ErrorHandler
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload
import com.veltavo.tve.eventtracker.impression.handler.ImpressionHandler
import com.veltavo.tve.eventtracker.impression.model.ImpressionEventPayload
import com.veltavo.tve.eventtracker.plugin.ConsentEventPlugin
import com.veltavo.tve.eventtracker.plugin.PluginInitializer
import com.veltavo.tve.eventtracker.search.handler.SearchHandler
import com.veltavo.tve.eventtracker.search.model.SearchEventPayload
import com.veltavo.tve.eventtracker.state.handler.StateHandler
import com.veltavo.tve.eventtracker.state.model.StateEventPayload
import com.veltavo.tve.eventtracker.userprofile.handler.UserProfileHandler
import com.veltavo.tve.eventtracker.userprofile.model.UserProfileEventData
import com.veltavo.tve.eventtracker.videoplayer.handler.VideoPlayerHandler
import com.veltavo.tve.eventtracker.videoplayer.model.VideoPlayerEventPayload
import org.koin.core.KoinComponent
import org.koin.core.inject

/**
 * Entry point that forwards tracked events to the injected handlers and use cases,
 * and registers plugins.
 */
class EventTracker : KoinComponent {
    /**
     * Koin's inject delegate resolves each dependency lazily on first access. Constructing
     * EventTracker therefore succeeds even before bindings exist. A missing binding shows up as a
     * Koin exception from the first method call that touches it.
     */
    private val clickHandler by inject<ClickEventHandler>()
    private val browseHandler by inject<BrowseHandler>()
    private val videoPlayerHandler by inject<VideoPlayerHandler>()
    private val stateHandler by inject<StateHandler>()
    private val errorHandler by inject<ErrorHandler>()
    private val userProfileHandler by inject<UserProfileHandler>()
    private val impressionHandler by inject<ImpressionHandler>()
    private val searchHandler by inject<SearchHandler>()
    private val authenticationHandler by inject<AuthenticationHandler>()
    /**
     * Reading and writing of screen and browse info go through separate injected use cases.
     * Whether a value written by one can be read by another depends on their own implementations.
     */
    private val screenInfoUseCase by inject<ScreenInfoUseCase>()
    private val screenNameUseCase by inject<UpdateScreenNameUseCase>()
    private val screenInfoTracker by inject<SetCurrentScreenUseCase>()
    private val browseInfoUseCase by inject<GetBrowseInfoUseCase>()
    private val screenRedirectUseCase by inject<ScreenRedirectUseCase>()
    private val browseInfoTracker by inject<SaveBrowseInfoUseCase>()
    private val pluginHandler by inject<PluginInitializer>()

    /**
     * Like the other track methods, this returns nothing and adds no checks: any validation and
     * dispatch happen in the handler.
     */
    fun trackAuthentication(payload: AuthenticationEventData) {
        authenticationHandler.handle(payload)
    }

    fun trackUserProfile(payload: UserProfileEventData) {
        userProfileHandler.handle(payload)
    }

    fun trackBrowse(payload: BrowseEventModel) {
        browseHandler.handle(payload)
    }

    fun trackVideoPlayer(payload: VideoPlayerEventPayload) {
        videoPlayerHandler.handle(payload)
    }

    fun trackClick(clickEventPayload: ClickEventPayload) {
        // Unlike the other handlers, the click handler is reached through trackClick rather than
        // handle.
        clickHandler.trackClick(clickEventPayload)
    }

    fun trackSearch(payload: SearchEventPayload) {
        searchHandler.handle(payload)
    }

    fun trackImpression(payload: ImpressionEventPayload) {
        impressionHandler.handle(payload)
    }

    fun trackState(payload: StateEventPayload) {
        stateHandler.handle(payload)
    }

    fun trackError(payload: ErrorEventPayload) {
        errorHandler.handle(payload)
    }

    /**
     * Reads what the GetBrowseInfoUseCase returns for screenName; null when nothing is stored.
     */
    fun fetchBrowseInfo(screenName: String): BrowseInfoModel? {
        return browseInfoUseCase.get(screenName)
    }

    fun trackBrowseInfo(browseInfoPayload: BrowseInfoModel) {
        // The read side of this data is fetchBrowseInfo, which is served by a different injected
        // use case.
        browseInfoTracker.save(browseInfoPayload)
    }

    fun getScreenInfo(): ScreenInfoModel {
        // Calls invoke on each request, so the model comes straight from ScreenInfoUseCase with no
        // caching in this class.
        return screenInfoUseCase.invoke()
    }

    fun trackCurrentScreen(currentScreenName: String) {
        // The name is not kept here, so whatever getScreenInfo later reports depends only on the
        // use cases.
        screenInfoTracker.set(currentScreenName)
    }

    fun redirectScreen() {
        // Takes no arguments, so the redirect target is decided entirely inside
        // ScreenRedirectUseCase.
        screenRedirectUseCase.redirect()
    }

    fun register(plugin: ConsentEventPlugin, flavorNetwork: String) {
        // Passes the plugin and flavorNetwork to PluginInitializer unchanged. Calling register
        // again passes the plugin again, and any handling of duplicates is left to that
        // initializer.
        pluginHandler.initialize(plugin, flavorNetwork)
    }
}
