package com.veltavo.tve.eventmanager

/**
 * Screens whose clicks keep browse info: a click targeting a special screen records that target;
 * a collection or link click on an excluded (tabbed, in-place) screen records the screen itself.
 */
object ScreenGroups {
    val specialScreens: List<PageType> = listOf(PageType.CHANNEL)
    val excludedScreens: List<PageType> = listOf(PageType.SHOWS, PageType.LIVE)
}
