/*
 * Keeps a stack of page fragments in one FragmentManager. Pushing adds a fragment into
 * R.id.page_container, and popping removes the current top page. findPageFragment finds the top
 * page, and every other operation goes through it. Only fragments whose view is non-null count as
 * attached, so the emptiness checks, the single-fragment check and clearing all see only fragments
 * that have a view. The push and pop callbacks run from runOnCommit, after the transaction has
 * been applied. Both constructor lambdas are called again on every use, so the FragmentManager is
 * looked up fresh each time.
 */
package com.veltavo.luna.presentation.navigation

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.veltavo.common.isNotNull
import com.veltavo.luna.R
import com.veltavo.luna.presentation.models.PageFragmentArgs
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment
import java.util.LinkedList

class PageNavigator private constructor(
    private val fragmentManagerProvider: () -> FragmentManager,
    private val fragmentFactory: () -> LunaPageLoaderBaseFragment
) {
    object PageNavigatorFactory {
        fun create(
            fragmentManagerProvider: () -> FragmentManager,
            fragmentFactory: () -> LunaPageLoaderBaseFragment
        ): PageNavigator {
            return PageNavigator(
                fragmentManagerProvider = fragmentManagerProvider,
                fragmentFactory = fragmentFactory
            )
        }
    }

    /**
     * A non-blank localFragmentClassName is instantiated by class name through the manager's
     * FragmentFactory and gets no arguments Bundle. A blank name such as "" falls back to
     * fragmentFactory, whose fragment receives the arguments.
     */
    fun pushPage(
        navigationArguments: PageFragmentArgs,
        arguments: Bundle,
        notifyVisibleFragment: Boolean,
        runAfterPushed: (() -> Unit)?
    ) {
        val fragment: Fragment = navigationArguments.localFragmentClassName
            .takeUnless { it.isBlank() }
            ?.let { className ->
                className.asFragment()
            }
            ?: fragmentFactory().apply { setArguments(arguments) }

        fragmentManagerProvider()
            .beginTransaction()
            .add(R.id.page_container, fragment)
            .runOnCommit {
                // This runs only once the add transaction has been applied, so onPushCommitted
                // sees the stack with the new page on it.
                onPushCommitted(notifyVisibleFragment, runAfterPushed)
            }
            .commit()
    }

    private fun String.asFragment(): Fragment {
        // The class is loaded with PageNavigator's own class loader.
        return fragmentManagerProvider().fragmentFactory
            .instantiate(PageNavigator::class.java.classLoader, this)
    }

    private fun onPushCommitted(notifyVisibleFragment: Boolean, runAfterPushed: (() -> Unit)?) {
        if (notifyVisibleFragment) {
            findPageFragment()?.onPageShown()
        }

        runAfterPushed?.invoke()
    }

    fun findPageFragment(): LunaPageLoaderBaseFragment? {
        // The last attached LunaPageLoaderBaseFragment wins. If there is none, the search
        // continues into the child fragments of the last attached fragment.
        return getAttachedFragments()
            .filterIsInstance<LunaPageLoaderBaseFragment>()
            .lastOrNull()
            ?: getAttachedFragments().lastOrNull()?.let { firstTabFragment ->
                LinkedList<Fragment>(listOf(firstTabFragment)).let { tempQueue ->
                    var foundFragment: LunaPageLoaderBaseFragment? = null
                    // This is a breadth-first walk that stops at the first
                    // LunaPageLoaderBaseFragment. If the whole subtree holds none, the result is
                    // null.
                    while (tempQueue.peek() != null) {
                        when (val currentFragment = tempQueue.poll()) {
                            is LunaPageLoaderBaseFragment -> {
                                foundFragment = currentFragment
                                break
                            }
                            else -> {
                                // Child fragments are queued whether or not they have a view,
                                // unlike getAttachedFragments.
                                tempQueue.addAll(currentFragment.childFragmentManager.fragments)
                            }
                        }
                    }

                    foundFragment
                }
            }
    }

    fun isStackEmpty(): Boolean {
        return getAttachedFragments().isEmpty()
    }

    fun hasSingleFragment(): Boolean {
        return getAttachedFragments().size == 1
    }

    fun refreshPage() {
        findPageFragment()?.refreshPage()
    }

    fun reloadOnTabChange(refreshPageOnTabChange: Boolean) {
        findPageFragment()?.reloadOnTabChange(refreshPageOnTabChange)
    }

    //region navigator

    fun popPage(runAfterPopped: (() -> Unit)?) {
        fragmentManagerProvider()
            .beginTransaction()
            .apply {
                // If no page fragment is found, nothing is removed, but the commit callback still
                // runs.
                findPageFragment()?.let { pageFragment ->
                    remove(pageFragment)
                }
            }
            .runOnCommit {
                onPopCommitted(runAfterPopped)
            }
            .commit()
    }

    private fun onPopCommitted(runAfterPopped: (() -> Unit)?) {
        // After the removal, the page found is the new top, and it is told it is shown.
        findPageFragment()?.onPageShown()

        runAfterPopped?.invoke()
    }

    /** Removes every attached fragment except the first one */
    fun clearBackstack() {
        fragmentManagerProvider()
            .beginTransaction()
            .apply {
                // drop(1) keeps the first attached fragment. The rest are removed from the top
                // down. No callback runs here.
                getAttachedFragments().drop(1).reversed().forEach { fragment ->
                    remove(fragment)
                }
            }
            .commit()
    }

    fun navigateTo(
        arguments: Bundle?,
        notifyVisibleFragment: Boolean,
        runAfterPushed: (() -> Unit)?
    ) {
        // A null Bundle is ignored, and runAfterPushed is not called.
        arguments ?: return

        val currentParams = findPageFragment()
            ?.arguments
            ?.let { arguments -> PageFragmentArgs.fromBundle(arguments) }

        val newParams = PageFragmentArgs.fromBundle(arguments)
        // A page is pushed only when its target differs from the current page's. With no current
        // page, currentParams is null and the push always happens. If both are "home", nothing is
        // pushed and runAfterPushed is never called.
        if (currentParams?.pageLoadRequest?.targetPage != newParams.pageLoadRequest.targetPage) {
            pushPage(newParams, arguments, notifyVisibleFragment, runAfterPushed)
        }
    }
    //endregion

    private fun getAttachedFragments(): List<Fragment> {
        // Fragments without a view are left out of every count and lookup here.
        return fragmentManagerProvider().fragments.filter { fragment -> fragment.view.isNotNull() }
    }
}
