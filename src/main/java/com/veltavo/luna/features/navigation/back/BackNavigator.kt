package com.veltavo.luna.features.navigation.back

/**
 * What navigates back in Luna: the back controller, and the main navigation that is given it.
 */
interface BackNavigator
