/*
 * Shows a page by replacing whatever fragment occupies the host container with a new fragment from
 * the supplied factory. The page request is placed in the fragment's arguments. When back-stack
 * navigation is allowed, each shown page is pushed so back returns to the previous page; otherwise
 * pages replace each other with no history.
 */
package com.veltavo.tve.presentation

import androidx.fragment.app.FragmentManager
import com.veltavo.luna.presentation.models.PageFragmentArgs
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment
import com.veltavo.luna.templateengine.PageLoadRequest

class ModalPageLauncher(
    private val fragmentManager: FragmentManager,
    private val fragmentHostResId: Int,
    private val allowBackStackNavigation: Boolean
) {
    fun showPage(
        pageLoadRequest: PageLoadRequest,
        fragmentFactory: () -> LunaPageLoaderBaseFragment,
    ) {
        val fragment = fragmentFactory()
        // Arguments are set before the transaction is committed, so the fragment has them when its
        // lifecycle starts.
        fragment.arguments = PageFragmentArgs(pageLoadRequest).toBundle()

        fragmentManager.beginTransaction().apply {
            replace(fragmentHostResId, fragment)
            if (allowBackStackNavigation) {
                addToBackStack(null)
            }
        }.commit()
    }
}
