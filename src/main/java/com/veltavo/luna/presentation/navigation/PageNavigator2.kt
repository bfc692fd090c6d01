package com.veltavo.luna.presentation.navigation

import androidx.fragment.app.FragmentManager
import com.veltavo.luna.presentation.models.PageFragmentArgs
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment
import com.veltavo.luna.templateengine.PageLoadRequest

/**
 * Handles navigation for pages (between app screens).
 * @param fragmentManager FragmentManager to use
 * @param fragmentHostResId Id of the container element in view tree
 * @param allowBackStackNavigation If true, each page transaction is added to the back stack
 */
class PageNavigator2(
    private val fragmentManager: FragmentManager,
    private val fragmentHostResId: Int,
    private val allowBackStackNavigation: Boolean
) {

    /**
     * Navigates to given page.
     *
     * @param pageLoadRequest passed to the new screen when navigating
     */
    fun showPage(
        pageLoadRequest: PageLoadRequest,
        fragmentFactory: () -> LunaPageLoaderBaseFragment
    ) {
        // The page request travels as fragment arguments, so the fragment can read it again after
        // being recreated.
        val fragment = fragmentFactory().apply {
            arguments = PageFragmentArgs(pageLoadRequest = pageLoadRequest).toBundle()
        }

        fragmentManager.beginTransaction().apply {
            replace(fragmentHostResId, fragment)
            // Without a back stack entry, each page replaces the previous one and back cannot
            // return to it.
            if (allowBackStackNavigation) addToBackStack(null)
            commit()
        }
    }

    /**
     * Handle navigation back from current fragment.
     * Pops the back stack if it has entries.
     * If at most one entry was on the back stack - call [notHandledCallback]
     */
    fun handleBackPress(notHandledCallback: () -> Unit) {
        // The count is read before popping; a single entry means the pop leaves nothing, so the
        // caller is told too.
        val count = fragmentManager.backStackEntryCount
        if (count > 0) {
            fragmentManager.popBackStack()
        }

        // Zero or one entry both reach the callback, and with one entry it runs after the pop is
        // requested.
        if (count <= 1) {
            notHandledCallback()
        }
    }
}
