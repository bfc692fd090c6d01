/*
 * Checks that the shared My List navigator turns a page route and a tab index into an intent for
 * MyListActivity that carries a PageLoadRequest. The test drives the navigator from a bare
 * Robolectric activity and then reads the intent that activity was asked to start.
 */
package com.veltavo.tve.presentation

import android.app.Activity
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.tve.presentation.activities.MyListActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MyListNavigatorHolderTest {

    @Test
    fun opensTheMyListPageWithItsTabInTheModalActivity() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

        MyListNavigatorHolder.navigator.navigateToPage(activity, "/my-list", 2)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MyListActivity::class.java.name, started.component?.className)
        val request = started.getParcelableExtra<PageLoadRequest>(BaseModalActivity.PAGE_LOAD_REQUEST_EXTRA)!!
        assertEquals("/my-list", request.targetPage)
        // The tab index 2 is expected back as the string "2" under SELECTED_TAB_INDEX in the
        // request's content filters.
        assertEquals("2", request.contentFiltersMap["SELECTED_TAB_INDEX"])
    }
}
