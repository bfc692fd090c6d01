/*
 * Drives PageNavigator against a real fragment manager in a set-up Robolectric activity. It pushes
 * two pages, checks that navigating again to the target already on top adds no page, then pops and
 * checks that the page beneath is found and shown again. The main looper is idled after every
 * navigation or pop, so work queued on it has run before the next step reads the fragment manager.
 */
package com.veltavo.luna.presentation.navigation

import android.app.Application
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.veltavo.luna.R
import com.veltavo.luna.presentation.models.PageFragmentArgs
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment
import com.veltavo.luna.templateengine.PageLoadRequest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PageNavigatorTest {

    /**
     * This is a minimal page whose view is an empty FrameLayout. It counts onPageShown calls so
     * the test can see when the navigator reports it visible, and its refresh hooks do nothing.
     */
    class PageFragment : LunaPageLoaderBaseFragment() {
        var shown = 0
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
        override fun onPageShown() { shown++ }
        override fun refreshPage() = Unit
        override fun reloadOnTabChange(refreshPageOnTabChange: Boolean) = Unit
    }

    /**
     * Wraps a target path in PageFragmentArgs as a fragment arguments bundle. This is how the
     * navigator is told which page to open, and how the test later reads back the target of the
     * page on top.
     */
    private fun args(target: String) = PageFragmentArgs(PageLoadRequest(targetPage = target)).toBundle()

    @Test
    fun pushesANewTargetOnceAndPopsBackToThePageBeneath() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The content view is a container carrying R.id.page_container, set before any page is
        // pushed.
        activity.setContentView(FrameLayout(activity).apply { id = R.id.page_container })
        // The first lambda supplies the fragment manager and the second makes each new page, so
        // every push here adds a PageFragment.
        val navigator = PageNavigator.PageNavigatorFactory.create({ activity.supportFragmentManager }, { PageFragment() })

        navigator.navigateTo(args("/home"), notifyVisibleFragment = true, runAfterPushed = null)
        shadowOf(Looper.getMainLooper()).idle()
        navigator.navigateTo(args("/show/a"), notifyVisibleFragment = true, runAfterPushed = null)
        shadowOf(Looper.getMainLooper()).idle()
        // the page on top already shows this target: nothing is pushed
        navigator.navigateTo(args("/show/a"), notifyVisibleFragment = true, runAfterPushed = null)
        shadowOf(Looper.getMainLooper()).idle()

        val pages = activity.supportFragmentManager.fragments.filterIsInstance<PageFragment>()
        // Three navigations leave two pages, "/home" and "/show/a", because the repeated "/show/a"
        // was not pushed.
        assertEquals(2, pages.size)
        assertEquals("/show/a", PageFragmentArgs.fromBundle(navigator.findPageFragment()!!.requireArguments()).pageLoadRequest.targetPage)

        navigator.popPage(null)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(pages[0], navigator.findPageFragment())
        // The home page is expected to have been shown twice: once when it was pushed with
        // notifyVisibleFragment set, and once more when the pop uncovered it.
        assertEquals(2, pages[0].shown)
    }
}
