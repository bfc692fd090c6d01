package com.veltavo.luna.mobile.presentation

import com.veltavo.luna.presentation.interfaces.PlayerComponentFilter
import com.veltavo.luna.templateengine.ComponentRenderer

/**
 * The mobile app's player component filter: a phone shows every player component a page has.
 */
class MobilePlayerComponentFilter : PlayerComponentFilter {
    override fun transform(renderers: List<ComponentRenderer>): List<ComponentRenderer> = renderers
}
