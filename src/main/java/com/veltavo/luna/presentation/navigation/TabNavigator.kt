/*
 * Drives the main tab bar. Each tab is a LunaBaseBackstackHolderFragment in one host container,
 * matched to navBarItems by position. setupTabs adds one holder per item and, once that commit is
 * applied, shows the default or restored tab. showTab shows the target holder and hides the
 * others. It then either loads the tab's root page into an empty holder or asks a filled holder to
 * reload. After that it publishes a PageInfo through tabSelection. currentIndex and previousIndex
 * are shared state read by back handling and reselection, and saveState and restoreState carry
 * them across recreation. Tab-switch requests from navigationFeature are subscribed in setupTabs
 * or restoreState, and release disposes them.
 */
package com.veltavo.luna.presentation.navigation

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.luna.domain.models.LocalNavBarItem
import com.veltavo.luna.domain.models.RemoteNavBarItem
import com.veltavo.luna.domain.models.NavBarItem
import com.veltavo.luna.features.MainNavigationFeature
import com.veltavo.luna.features.navigation.NavigationController
import com.veltavo.luna.presentation.LunaBaseBackstackHolderFragment
import com.veltavo.luna.presentation.models.PageFragmentArgs
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.NavBarItemContext
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.utils.addTo
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class TabNavigator private constructor(
    private val fragmentManager: FragmentManager,
    @IdRes private val fragmentHostResId: Int,
    private val fragmentFactory: () -> LunaBaseBackstackHolderFragment,
    private val navBarItems: List<NavBarItem>,
    private val navigationFeature: MainNavigationFeature,
    private val refreshPageOnTabChange: Boolean
) : NavigationController {

    /**
     * These keys are written by saveState and read by restoreState.
     */
    companion object {
        /** Keys of the tab indexes in the saved instance state */
        private const val CURRENT_TAB_INDEX_KEY = "current_index_key"
        private const val PREVIOUS_TAB_INDEX_KEY = "previous_index_key"
    }

    object TabNavigatorFactory {
    fun create(
        fragmentManager: FragmentManager,
        @IdRes fragmentHostResId: Int,
        fragmentFactory: () -> LunaBaseBackstackHolderFragment,
        navBarItems: List<NavBarItem>,
        navigationFeature: MainNavigationFeature,
        refreshPageOnTabChange: Boolean
    ): TabNavigator {
        return TabNavigator(
            fragmentManager = fragmentManager,
            fragmentHostResId = fragmentHostResId,
            fragmentFactory = fragmentFactory,
            navBarItems = navBarItems,
            navigationFeature = navigationFeature,
            refreshPageOnTabChange = refreshPageOnTabChange
        )
    }
    }

    /**
     * onBackPressed calls clear on this when the current tab holds a single page. Observers read
     * it through getLoadSignal.
     */
    private val loadSignal = SingleLiveEvent<Void>()

    /** Emits the tab that has been selected */
    private val tabSelection = MutableLiveData<PageInfo>()

    /** Notifies that a tab is reset to root */
    private val resetSignal = SingleLiveEvent<Void>()

    /** Notifies that the first tab has been shown again after a reset to root */
    private val popSignal = SingleLiveEvent<Void>()

    /** Used to store disposables for Rx Subscriptions */
    private val disposables = CompositeDisposable()

    /**
     * Both indexes start at 0. showTab copies currentIndex into previousIndex before each switch.
     */
    private var currentIndex = 0
    private var previousIndex = 0

    override fun getCurrentTabIndex() = currentIndex

    fun release() {
        disposables.clear()
    }

    /**
     * This indexes the holders by position. It throws if setupTabs' holders are not in the manager
     * yet.
     */
    fun getCurrentFragment(): LunaBaseBackstackHolderFragment {
        return getBackstackFragments()[currentIndex]
    }

    fun getLoadSignal(): LiveData<Void> {
        return loadSignal
    }

    private fun getBackstackFragments(): List<LunaBaseBackstackHolderFragment> {
        return fragmentManager.fragments.filterIsInstance<LunaBaseBackstackHolderFragment>()
    }

    fun getTabSelection(): LiveData<PageInfo> {
        return tabSelection
    }

    private fun createPageItem(navBarItem: NavBarItem): ItemClick.NavBarItemClick {
        return ItemClick.NavBarItemClick(NavBarItemContext.fromNavBarItem(navBarItem))
    }

    fun setupTabs(defaultTabIndex: Int?) {
        fragmentManager
            .beginTransaction()
            .apply {
                // One holder is added per nav bar item, in order, so holder i belongs to
                // navBarItems[i].
                navBarItems.forEach { _ ->
                    add(fragmentHostResId, fragmentFactory())
                }
            }
            .runOnCommit { restoreTab(defaultTabIndex) }
            .commit()

        subscribeToTabSwitches()
    }

    /** Clears the backstack of the first tab and shows it */
    override fun resetToRoot() {
        // This signal is cleared before the reset, and popSignal is cleared only after tab 0 has
        // been shown.
        resetSignal.clear()

        getBackstackFragments()[0].clearBackstack()
        showTab(0) {
            popSignal.clear()
        }
    }

    /**
     * @param index              The index location of the tab to load or restore
     * @param recreateRoot       If true, the backstack of the tab is cleared before it is shown
     * @param runWhenFinished    The code executed after the tab has been shown
     */
    fun showTab(index: Int, recreateRoot: Boolean = false, runWhenFinished: (() -> Unit)? = null) {
        // Going from tab 2 to tab 0 leaves previousIndex 2 and, at the end, currentIndex 0.
        previousIndex = currentIndex

        val navBarItem = navBarItems[index]
        // A remote item loads its destinationPageUrl. A local item uses an empty target page plus
        // the destination class name, so pushPage instantiates that class. Any other NavBarItem
        // type throws UnsupportedOperationException.
        val navigationArguments = when (navBarItem) {
            is RemoteNavBarItem -> navBarItem.destinationPageUrl.let { targetPage ->
                val pageLoadRequest = PageLoadRequest(targetPage = targetPage,
                    pageLoadRequestContext = createPageItem(navBarItem),
                    forceRefreshOnLoginChange = navBarItem.forceRefreshOnLoginChange
                )
                PageFragmentArgs(pageLoadRequest = pageLoadRequest, mainNavigation = true)
            }
            is LocalNavBarItem ->
                PageFragmentArgs(
                    pageLoadRequest = PageLoadRequest(
                        targetPage = "",
                        pageLoadRequestContext = createPageItem(navBarItem)
                    ),
                    localFragmentClassName = navBarItem.destination.name,
                    mainNavigation = true
                )
            else -> throw UnsupportedOperationException()
        }

        // This is deferred so that tabSelection is set only after the tab's content is ready.
        val selectTab = { tabSelection.setValue(PageInfo(index, navBarItem)) }

        // An empty holder first gets the root page, and the tab is selected in the push callback.
        // A filled holder is reloaded, and the tab is selected right away.
        commitTab(index, recreateRoot) { backstackHolder ->
            if (backstackHolder.isStackEmpty()) {
                backstackHolder.navigateTo(navigationArguments.toBundle(), markVisibleOnPop = false) {
                    selectTab()
                    runWhenFinished?.invoke()
                }
            } else {
                backstackHolder.reloadOnTabChange(shouldRefreshOnTabChange = refreshPageOnTabChange)
                selectTab()
                runWhenFinished?.invoke()
            }
        }

        // This is set after commitTab returns, which may be before its commit callback has run.
        currentIndex = index
    }

    private fun subscribeToTabSwitches() {
        // Switches are observed on the main thread because showTab changes fragments and calls
        // LiveData.setValue.
        navigationFeature.observeTabSwitch()
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { (tabIndex, recreateRoot) ->
                showTab(tabIndex, recreateRoot)
            }
            .addTo(disposables)
    }

    fun onBackPressed() {
        // The order matters: a single page is checked first, then an empty stack, which returns to
        // the previous tab, and only otherwise is a page popped.
        when {
            getCurrentFragment().hasSingleFragment() -> {
                loadSignal.clear()
            }
            getCurrentFragment().isStackEmpty() -> {
                showTab(previousIndex)
            }
            else -> {
                getCurrentFragment().popPage()
            }
        }
    }

    fun onTabReselected(tabIndex: Int) {
        // The reselection is forwarded only when tabIndex equals previousIndex.
        if (tabIndex == previousIndex) {
            getCurrentFragment().onTabReselected()
        }
    }

    fun navigateTo(pageLoadRequest: PageLoadRequest) {
        val navigationArguments = PageFragmentArgs(pageLoadRequest = pageLoadRequest, mainNavigation = true)

        // The page always goes into the current tab, with no completion callback.
        getCurrentFragment().navigateTo(navigationArguments.toBundle(), markVisibleOnPop = false)
    }

    fun restoreState(savedInstanceState: Bundle) {
        // Missing keys fall back to tab 0.
        currentIndex = savedInstanceState.getInt(CURRENT_TAB_INDEX_KEY, 0)
        previousIndex = savedInstanceState.getInt(PREVIOUS_TAB_INDEX_KEY, 0)

        subscribeToTabSwitches()
    }

    fun saveState(outState: Bundle) {
        outState.putInt(CURRENT_TAB_INDEX_KEY, currentIndex)
        outState.putInt(PREVIOUS_TAB_INDEX_KEY, previousIndex)
    }

    private fun restoreTab(currentItem: Int?, popAllOnReplace: Boolean = false) {
        // A null index keeps currentIndex, which is either 0 or the restored value.
        currentItem?.let {
            currentIndex = it
        }

        showTab(currentIndex, popAllOnReplace)
    }

    private fun commitTab(
        targetIndex: Int,
        shouldPopAll: Boolean,
        onCommit: (LunaBaseBackstackHolderFragment) -> Unit
    ) {
        val fragmentToShow = getBackstackFragments()[targetIndex]
        if (shouldPopAll) {
            // When shouldPopAll is true, the holder's clearBackstack and popPage both run before
            // it is shown.
            fragmentToShow.clearBackstack()
            fragmentToShow.popPage()
        }

        val currentFragments = getBackstackFragments()
        fragmentManager.beginTransaction()
            .apply {
                show(fragmentToShow)

                // Holders are hidden by position, so every holder except the target is hidden.
                currentFragments
                    .filterIndexed { index, _ -> index != targetIndex }
                    .forEach { currentFragment ->
                        hide(currentFragment)
                    }
            }
            .runOnCommit { onCommit.invoke(fragmentToShow) }
            .commit()

        // requireView throws if the holder has no view yet.
        fragmentToShow.requireView().requestFocus()
    }

    data class PageInfo(val tabIndex: Int, val navBarItem: NavBarItem)
}
