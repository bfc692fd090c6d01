package com.veltavo.luna.mobile.presentation

import com.veltavo.luna.presentation.interfaces.PlayerComponentFilter

/**
 * The mobile app's player component filter.
 */
class MobilePlayerComponentFilter : PlayerComponentFilter
