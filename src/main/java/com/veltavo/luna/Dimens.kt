package com.veltavo.luna

/**
 * Dimension resources luna reads from code.
 */
object Dimens {
    val statusBarHeight: Int = R.dimen.luna_status_bar_height
}
