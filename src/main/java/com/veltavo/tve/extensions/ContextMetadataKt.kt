/*
 * Reads manifest meta-data for the application or for an activity, and sets an activity's title.
 */
package com.veltavo.tve.extensions

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle

fun Application.getApplicationMetaString(key: String): String? {
    return packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData.getString(key)
}

fun Activity.getActivityMetaData(): Bundle? {
    // Returns null when the activity's manifest entry declares no meta-data.
    return packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA).metaData
}

fun Activity.setActivityTitle(title: String) {
    this.title = title
}
