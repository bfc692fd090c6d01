/*
 * Hosts tabbed navigation in an activity whose subclasses supply the layout, container, back-stack
 * holder and nav bar. On create it finds the toolbar, then collects nav bar items from
 * LunaPreferences while started, and each list rebuilds a TabNavigator, restores or sets up its
 * tabs, and wires tab-selection and load-signal observers before setupNavBar. Back presses go to
 * the navigator once it exists, otherwise through the toolbar, the injected BackHandler and the
 * system default. Saved state holds the navigator state plus the action bar title and visibility.
 */
package com.veltavo.luna.presentation

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import com.veltavo.common.activity.root
import com.veltavo.luna.BaseToolbarActivity
import com.veltavo.luna.analytics.AnalyticsEvents
import com.veltavo.luna.analytics.MenuItemClicked
import com.veltavo.luna.di.KoinComponent
import com.veltavo.luna.domain.models.LocalNavBarItem
import com.veltavo.luna.domain.models.LunaPreferences
import com.veltavo.luna.domain.models.RemoteNavBarItem
import com.veltavo.luna.domain.models.NavBarItem
import com.veltavo.luna.features.MainNavigationFeature
import com.veltavo.luna.features.analytics.AnalyticsTracker
import com.veltavo.luna.features.navigation.NavigationController
import com.veltavo.luna.features.navigation.back.BackHandler
import com.veltavo.luna.features.navigation.back.BackPressHandler
import com.veltavo.luna.features.navigation.back.BackPressHandler.BackNavigationMode
import com.veltavo.luna.presentation.interfaces.NavigationHost
import com.veltavo.luna.presentation.navigation.TabNavigator
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.utils.findViewOfType
import kotlinx.coroutines.flow.collect
import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject

abstract class BaseNavigationActivity : BaseToolbarActivity<LunaMainActivityToolbar>(),
    NavigationHost,
    BackPressHandler,
    KoinComponent {

    protected abstract fun getLayoutResId(): Int

    private lateinit var navigator: TabNavigator

    protected abstract fun getContainerId(): Int

    private val backHandler: BackHandler by inject()

    protected abstract fun isBackstackEnabled(): Boolean

    protected abstract fun getBackstackHolderProvider(): () -> LunaBaseBackstackHolderFragment

    protected fun createNavigator(navBarItems: List<NavBarItem>): TabNavigator {
        // onNavigatorCreated runs before this returns, so subclasses see each navigator before
        // restoreNavigation restores state or sets up tabs.
        return TabNavigator.TabNavigatorFactory.create(
            supportFragmentManager,
            getContainerId(),
            getBackstackHolderProvider(),
            navBarItems,
            get<MainNavigationFeature>(),
            isBackstackEnabled()
        ).also { onNavigatorCreated(it) }
    }

    protected abstract fun onNavigatorCreated(navigator: TabNavigator)

    private val domainModel: LunaPreferences by inject()
    private val analytics: AnalyticsTracker by inject()

    override fun getBackNavigationMode(): BackNavigationMode {
        return BackNavigationMode.NoBackNavigation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(getLayoutResId())
        // The base class's toolbar property is filled by searching the content view, so it is null
        // when the layout has no LunaMainActivityToolbar.
        toolbar = root.findViewOfType(LunaMainActivityToolbar::class.java)
        // The local copy lets the null and class checks smart-cast the mutable property.
        val toolbar = toolbar
        // Only a toolbar subclass is installed as the support action bar
        if (toolbar != null && toolbar::class != LunaMainActivityToolbar::class) {
            setSupportActionBar(toolbar)
            restoreToolbarState(savedInstanceState)
        }

        // Collection pauses while the activity is below STARTED. The savedInstanceState captured
        // here is reused for every emission, not just the first.
        lifecycleScope.launchWhenStarted {
            domainModel.navItems
                .collect {
                    restoreNavigation(it, savedInstanceState)
                }
        }
    }

    protected abstract fun setupNavBar(navBarItems: List<NavBarItem>)

    fun updateActionBar(navBarItem: NavBarItem) {
        supportActionBar?.apply {
            if (navBarItem.showToolbar) show() else hide()
            setTitle(navBarItem.title)
        }
    }

    fun selectNavBarItem(i: Int, navBarItem: NavBarItem) {
        // The event is tracked before the tab is shown.
        analytics.track(toAnalyticsEvent(navBarItem))
        // The lambda passed to showTab marks the item in the toolbar and reports a reselection for
        // the same index.
        navigator.showTab(i) {
            toolbar?.selectItem(navBarItem)
            navigator.onTabReselected(i)
        }
    }

    final override fun clearNavigation() {
        navigator.resetToRoot()
    }

    override fun onDestroy() {
        // Guarded because no navigator exists until navItems first emits.
        if (::navigator.isInitialized) navigator.release()
        super.onDestroy()
    }

    final override fun onBackPressed() {
        // Before the first emission there is no navigator, so back presses skip straight to the
        // toolbar and fallback chain.
        if (::navigator.isInitialized) navigator.onBackPressed() else handleBackPress()
    }

    fun handleBackPress() {
        // The toolbar gets the first chance; a null toolbar counts as not handled, so the fallback
        // chain below still runs.
        val handled = toolbar?.handleBackPress() ?: false
        // The BackHandler is consulted only if the toolbar did not handle the press; the system
        // back runs only if neither did.
        if (handled == false && !backHandler.handleBackPressed(this)) {
            super.onBackPressed()
        }
    }

    final override fun loadPage(pageLoadRequest: PageLoadRequest) {
        navigator.navigateTo(pageLoadRequest)
    }

    private fun restoreToolbarState(savedInstanceState: Bundle?) {
        if (savedInstanceState != null)
            savedInstanceState.getString("TOOLBAR_TITLE")?.let { supportActionBar?.setTitle(it) }
        if (savedInstanceState != null)
            // A bundle without this key hides the action bar, because getBoolean defaults to
            // false.
            if (savedInstanceState.getBoolean(
                    "TOOLBAR_VISIBILITY"
                )
            ) supportActionBar?.show() else supportActionBar?.hide()
    }

    private fun saveToolbarState(outState: Bundle) {
        // A null title writes no key, so restoreToolbarState leaves the title unchanged.
        supportActionBar?.title?.toString()?.let { outState.putString("TOOLBAR_TITLE", it) }
        supportActionBar?.isShowing?.let { outState.putBoolean("TOOLBAR_VISIBILITY", it) }
    }

    private fun restoreNavigation(navBarItems: List<NavBarItem>, savedInstanceState: Bundle?) {
        // A new navigator is built for every nav bar list, so navigator is uninitialized until the
        // first emission and any earlier call to load methods throws.
        if (::navigator.isInitialized) {
            // Observers on the old navigator are removed before it is released, so its signals no
            // longer reach this activity.
            navigator.getTabSelection().removeObservers(this)
            navigator.getLoadSignal().removeObservers(this)
            navigator.release()
        }
        navigator = createNavigator(navBarItems)
        savedInstanceState?.also {
            navigator.restoreState(it)
        } ?: run {
            // A missing extra yields -1, which takeIf turns into null; for example, an extra of 2
            // passes 2 to setupTabs.
            val defaultTabIndex = intent.getIntExtra("DEFAULT_TAB_INDEX", -1)
            navigator.setupTabs(defaultTabIndex.takeIf { it != -1 })
        }
        navigator.getTabSelection().observe(
            this, { tabSelection ->
                updateActionBar(tabSelection.navBarItem)
            }
        )
        // Each load signal is treated as a back press and runs the toolbar, BackHandler and system
        // chain.
        navigator.getLoadSignal().observe(
            this,
            {
                handleBackPress()
            }
        )
        // The subclass builds its nav bar only after the new navigator is wired and its tabs are
        // restored or set up.
        setupNavBar(navBarItems)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // With no navigator yet, only the toolbar state is saved.
        if (::navigator.isInitialized) navigator.saveState(outState)
        saveToolbarState(outState)
    }

    /**
     * The component type is recorded as the class name of RemoteNavBarItem or LocalNavBarItem; remote
     * id is empty for anything that is not a RemoteNavBarItem.
     */
    private fun toAnalyticsEvent(navBarItem: NavBarItem): MenuItemClicked = AnalyticsEvents.navBarItemClickEvent(
        navBarItem.name,
        navBarItem.title,
        navBarItem.alias,
        (
                if (navBarItem is RemoteNavBarItem) RemoteNavBarItem::class
                else LocalNavBarItem::class
                ).simpleName.orEmpty(),
        (navBarItem as? RemoteNavBarItem)?.alias.orEmpty()
    )

    /**
     * The navigator itself serves as the controller, so callers get whichever navigator the latest
     * nav bar list built.
     */
    override fun getNavigationController(): NavigationController {
        return navigator
    }

    companion object {}
}
