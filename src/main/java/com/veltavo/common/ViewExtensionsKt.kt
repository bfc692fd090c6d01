package com.veltavo.common

import android.app.Activity
import android.view.View

/** The activity that [view] is shown in, or null when its context wraps none. */
public fun findActivityFromView(view: View): Activity? = view.context.findActivity()

@JvmName("findActivityOf")
public fun View.findActivityFromView(): Activity? = findActivityFromView(this)
