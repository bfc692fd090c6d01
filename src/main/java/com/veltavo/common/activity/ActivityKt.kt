package com.veltavo.common.activity

import android.app.Activity
import android.view.ViewGroup

/** The activity's content view, the parent of the layout it set. */
public val Activity.root: ViewGroup
    get() = findViewById(android.R.id.content)

public fun Activity.findRootView(): ViewGroup? = findViewById(android.R.id.content)
