package com.veltavo.luna.presentation.pagerenderer

import androidx.fragment.app.Fragment

/**
 * A fragment showing one page (its PageFragmentArgs come as arguments); the page navigators tell it
 * when it comes to the top and when it must load again.
 */
abstract class LunaPageLoaderBaseFragment : Fragment() {

    /** The page became the visible one of its stack. */
    abstract fun onPageShown()

    /** Loads the page again. */
    abstract fun refreshPage()

    /** Whether the page loads again when its tab is selected again. */
    abstract fun reloadOnTabChange(refreshPageOnTabChange: Boolean)
}
