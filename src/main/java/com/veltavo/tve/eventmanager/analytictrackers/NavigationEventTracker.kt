/*
 * Handles menu item clicks. Each click is reported as a navigation click whose screen and label
 * are the title reduced to a section name. The handler may then send an account browse event
 * through BrowseEventInteractionManager. That second step happens only for the nav-bar items
 * described in trackNavBar. Strings are read from Android resources, and the signed-in state from
 * CurrentProfileUseCase at each call.
 */
package com.veltavo.tve.eventmanager.analytictrackers

import android.content.Context
import com.veltavo.ahcgo.R
import com.veltavo.luna.analytics.AnalyticsEvent
import com.veltavo.luna.analytics.AnalyticsPlugin
import com.veltavo.luna.analytics.Analyticable
import com.veltavo.luna.analytics.MenuItemClicked
import com.veltavo.luna.analytics.PageLoad
import com.veltavo.luna.domain.models.LocalNavBarItem
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.ui.components.utils.CmpSource
import com.veltavo.tve.ui.components.utils.ComponentNames

class NavigationEventTracker(
    private val context: Context,
    private val eventManager: EventTracker,
    private val browseEventInteractionManager: BrowseEventInteractionManager,
    private val getUserLoginStateUseCase: CurrentProfileUseCase
) :
    AnalyticsPlugin {

    companion object {}

    override fun onEvent(event: AnalyticsEvent, eventContextData: Analyticable?) {
        // Only MenuItemClicked events are handled; the plugin ignores the context data.
        if (event is MenuItemClicked) {
            trackNavClick(event.properties)
        }
    }

    private fun trackNavClick(event: Map<String, String>) {

        // A missing title becomes an empty string and falls through to the else branch of
        // mapSectionTitle.
        val title = event["title"].orEmpty()

        // targetScreen, targetText and element all get the same mapped section. Only internalName
        // differs, becoming the activation source for sign-in titles.
        eventManager.trackClick(
            clickEventPayload = ClickEventPayload(
                locationPosition = 0,
                targetScreen = mapSectionTitle(title),
                targetText = mapSectionTitle(title),
                internalName = resolveSignInTitle(title),
                locationContainer = ComponentNames.NAVIGATION.value,
                element = mapSectionTitle(title)
            )
        )

        val value = event["navBarType"].orEmpty()
        val alias = event["alias"].orEmpty()

        trackNavBar(value, alias)
    }

    /**
     * Uses a case-insensitive substring test, not a prefix test, and the first match wins. For
     * example, "Watch On Now" yields the WATCHLIVE value, while an unmatched title is returned
     * unchanged.
     */
    private fun mapSectionTitle(title: String): String =
        when {
            title.contains(CmpSource.HOME.value, ignoreCase = true) ->
                CmpSource.HOME.value

            title.contains(CmpSource.SHOWS.value, ignoreCase = true) ->
                CmpSource.SHOWS.value

            title.contains(CmpSource.SEARCH.value, ignoreCase = true) ->
                CmpSource.SEARCH.value

            title.contains(CmpSource.ACCOUNT.value, ignoreCase = true) ->
                CmpSource.ACCOUNT.value

            title.contains("On Now", ignoreCase = true)
                    || title.contains(CmpSource.LIVE.value, ignoreCase = true) ->
                CmpSource.WATCHLIVE.value

            else ->
                title
        }

    private fun resolveSignInTitle(title: String): String {
        val signInTitle = context.getString(R.string.sign_in_title)
        // This check is case-sensitive, unlike the matching in mapSectionTitle.
        return if (title.contains(signInTitle)) {
            CmpSource.ACTIVATION.value
        } else {
            mapSectionTitle(title)
        }
    }

    private fun trackNavBar(navBarType: String, alias: String) {
        // The type is compared to the LocalNavBarItem class's simple name, so only app-built nav-bar
        // items whose alias resolves to the account page send a browse event.
        if (navBarType == LocalNavBarItem::class.simpleName && isAccountAlias(alias)) {
            // An empty property map means no "loadingTime" key, so the browse event carries a
            // loading time of 0.
            browseEventInteractionManager.trackBrowseEvent(
                PageLoad(mutableMapOf()),
                PageLoadRequest(targetPage = CmpSource.ACCOUNT.value)
            )
        }
    }

    /**
     * The account item always qualifies; the "more" item qualifies only for a signed-in profile.
     */
    private fun isAccountAlias(alias: String): Boolean =
        alias == context.getString(R.string.account_nav_item) ||
                alias.isMoreNavItem()


    private fun String.isMoreNavItem(): Boolean =
        this == context.getString(R.string.more_nav_item) &&
                getUserLoginStateUseCase.getCurrentProfile().isSignedIn()
}
