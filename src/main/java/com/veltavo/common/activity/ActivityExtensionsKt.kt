package com.veltavo.common.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/**
 * The activity's content root: the view set with setContentView (the content frame itself before
 * that).
 */
val Activity.root: View
    get() = findViewById<ViewGroup>(android.R.id.content).let { it.getChildAt(0) ?: it }
