package com.veltavo.luna.features

import android.content.Context
import androidx.annotation.ArrayRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment
import com.veltavo.luna.R
import com.veltavo.luna.domain.models.LunaPreferences
import com.veltavo.luna.domain.models.LocalNavBarItem
import com.veltavo.luna.domain.models.NavBarItem as NavigationPage
import com.veltavo.luna.domain.usecases.BottomNavUseCase
import com.veltavo.luna.features.navigation.NavigationHost
import com.veltavo.luna.features.navigation.back.BackNavigator
import com.veltavo.luna.presentation.LunaModalActivity
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import io.reactivex.Completable
import io.reactivex.subjects.PublishSubject
import io.reactivex.Observable

class MainNavigationFeature(
    private val context: Context,
    private val lunaPreferences: LunaPreferences,
    private val onBackPressedCallbackManager: BackNavigator,
    private val getConfiguration: BottomNavUseCase
) : BaseFeature<Unit>(), BackNavigator {

    data class NavBarItem(
        val alias: String,
        val name: String,
        val title: String,
        @DrawableRes val icon: Int,
        val destination: Class<out Fragment>,
        val showToolbar: Boolean,
    ) {
        // The model takes the title before the name.
        fun toModel() = LocalNavBarItem(
                alias,
                title,
                name,
                icon,
                destination,
                showToolbar
        )
    }

    /**
     * Route regexes are registered before initialize so they are in place by the time the feature
     * counts as initialised.
     */
    init {
        registerRoutePatterns()
        initialize(Unit)
    }

    private val navTabSwitchSubject = PublishSubject.create<MainNavigationTabSwitchParams>()
    private val navBarStateSubject = PublishSubject.create<Any>()

    var navigationHost: NavigationHost = DefaultNavigationHost()
        private set

    fun switchMainTab(mainNavigationTabSwitchParams: MainNavigationTabSwitchParams) {
        navTabSwitchSubject.onNext(mainNavigationTabSwitchParams)
    }

    val navigationPages: List<NavigationPage>
        get() = lunaPreferences.combinedItems()

    fun observeTabSwitch(): Observable<MainNavigationTabSwitchParams> = navTabSwitchSubject

    private fun registerRoutePatterns() {
        buildIgnoreCaseRegex(R.array.prioritized_auto_refresh_pages, this)?.let(PageLoadRequest::setAutoRefreshPageRegex)
        buildIgnoreCaseRegex(R.array.main_player_pages, this)?.let(PageLoadRequest::setPlayerPageRegex)
    }

    fun openPage(pageLoadRequest: PageLoadRequest, context: Context? = null) {
        // A show route is rewritten first; its target page is kept, so the alias lookup below
        // still sees the page the caller asked for.
        val modalRequest = pageLoadRequest.toShowRequest() ?: pageLoadRequest
        // Uses the feature's own context when the caller passes none.
        LunaModalActivity.start(context ?: this.context, modalRequest.resolveAliasRequest())
    }

    private fun PageLoadRequest.resolveAliasRequest(): PageLoadRequest {
        val aliasRouteMapping = lunaPreferences.getAliasRouteMapping()
        // Pages with no entry in the alias mapping keep the request unchanged.
        return aliasRouteMapping[targetPage]?.let { newPage ->
            copy(targetPage = newPage)
        } ?: this
    }

    private fun PageLoadRequest.toShowRequest(): PageLoadRequest? {
        // Takes the first path segment, ignoring leading slashes. For "/show/abc" the segment is
        // "show", and a match with RouteType.SHOW's string form turns "abc", the last segment,
        // into the content filter.
        val pageName = targetPage.trimStart('/').substringBefore("/")
        return if (pageName == RouteType.SHOW.toString()) {
            copy(
                pageLoadedHookType = RouteType.SHOW,
                pageLoadedHookParams = arrayListOf(targetPage.substringAfterLast("/"))
            )
        } else {
            // Null tells openPage to use the request as given.
            null
        }
    }

    fun saveNavBarItems(navBarItemsList: List<NavBarItem>) {
        lunaPreferences.updateActions(navBarItemsList.map {it.toModel()})
    }

    fun saveBottomMenu(menuBottom: String) {
        lunaPreferences.bottomMenuAlias = menuBottom
    }

    fun loadPagesByAlias(listOfPageAlias: List<String>? = null): Completable = getConfiguration.updateBottomNav(listOfPageAlias)

    companion object {
        // Resource entries are joined with "|" as regex alternatives and inserted into the format
        // string, matched ignoring case. An empty array gives null instead of a pattern built
        // around an empty alternation.
        fun buildIgnoreCaseRegex(@ArrayRes resId: Int, m: MainNavigationFeature) = m.context.resources.getStringArray(resId).joinToString("|").takeIf { it.isNotEmpty() }?.let {
            m.context.getString(R.string.luna_modal_activity_contains, it).toRegex(RegexOption.IGNORE_CASE)
        }
    }


}
