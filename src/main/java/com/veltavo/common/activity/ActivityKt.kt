package com.veltavo.common.activity

import android.app.Activity
import android.view.View

/** The activity's content root, or null before the activity has a window. */
public fun Activity.findRootView(): View? = window?.let { root }
