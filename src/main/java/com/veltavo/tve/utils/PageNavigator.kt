package com.veltavo.tve.utils

import android.app.Activity

interface PageNavigator {
    /**
     * Navigates to an internal page.
     * @param [context] the current activity.
     * @param [pageUrl] the navigation url.
     */
    fun navigateToPage(context: Activity, pageUrl: String, index: Int)
}
