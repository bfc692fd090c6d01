package com.veltavo.utils

import android.os.Build

/**
 * The device facts the player's remote switches are keyed on.
 */
class BuildInfo(val deviceModel: String = Build.MODEL.orEmpty())
