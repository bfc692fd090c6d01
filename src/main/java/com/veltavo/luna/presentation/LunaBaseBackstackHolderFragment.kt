/*
 * Gives a tab a PageNavigator over its child fragment manager and forwards every stack operation
 * to it unchanged. Subclasses decide only which page fragment the navigator creates. The tab's
 * view is a bare FrameLayout with a fixed id.
 */
package com.veltavo.luna.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.veltavo.luna.R
import com.veltavo.luna.presentation.navigation.PageNavigator
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment

/**
 * One tab of the main navigation: holds that tab's stack of pages in its own page container.
 */
abstract class LunaBaseBackstackHolderFragment : Fragment() {

    /**
     * The navigator is built lazily on first use. The fragment manager is passed as a lambda, so
     * childFragmentManager is read when the navigator needs it and not while this fragment is
     * being constructed.
     */
    private val navigator: PageNavigator by lazy {
        // The subclass's createPageFragment is passed as the navigator's factory for page
        // fragments.
        PageNavigator.PageNavigatorFactory.create({ childFragmentManager }, ::createPageFragment)
    }

    abstract fun createPageFragment(): LunaPageLoaderBaseFragment

    /**
     * A new FrameLayout is made on each view creation, always with the page_container id.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.page_container }

    fun isStackEmpty(): Boolean = navigator.isStackEmpty()

    fun hasSingleFragment(): Boolean = navigator.hasSingleFragment()

    fun navigateTo(arguments: Bundle?, markVisibleOnPop: Boolean, runAfterPushed: (() -> Unit)? = null) =
        navigator.navigateTo(arguments, markVisibleOnPop, runAfterPushed)

    fun reloadOnTabChange(shouldRefreshOnTabChange: Boolean) = navigator.reloadOnTabChange(shouldRefreshOnTabChange)

    fun popPage(runAfterPopped: (() -> Unit)? = null) = navigator.popPage(runAfterPopped)

    fun clearBackstack() = navigator.clearBackstack()

    /** The shown tab was selected again: its page is refreshed. */
    open fun onTabReselected() = navigator.refreshPage()
}
