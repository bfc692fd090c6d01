package com.veltavo.tve.presentation

import android.app.Activity
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import com.veltavo.tve.presentation.activities.MyListActivity
import com.veltavo.tve.utils.PageNavigator

/**
 * Singleton holder of MyList feature's page navigator.
 */
object MyListNavigatorHolder {

  /**
   * Always the same instance, exposed only through the PageNavigator interface.
   */
  val navigator: PageNavigator = MyListNavigator

  /**
   * Implementation of [PageNavigator] that describes how to navigate to page within MyList feature.
   */
  private object MyListNavigator : PageNavigator {
    override fun navigateToPage(context: Activity, pageUrl: String, selectedTabIndex: Int) {
      // The source and target are both the given URL; the tab index is passed as a string filter,
      // so 2 becomes "2".
      MyListActivity.start(
        context,
        PageLoadRequest(
          sourcePage = pageUrl,
          targetPage = pageUrl,
          pageLoadedHookType = RouteType.URL,
          contentFiltersMap = mutableMapOf("SELECTED_TAB_INDEX" to selectedTabIndex.toString())
        )
      )
    }
  }
}
