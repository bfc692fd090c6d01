/*
 * Builds the PAL module factory by handing the nonce source and the site-session filter straight
 * to the factory's constructor, with no checks.
 */
package com.veltavo.adtech.googlepal

import com.veltavo.adtech.core.modules.SiteSessionFilter
import com.veltavo.adtech.googlepal.adapter.NonceSource
import com.veltavo.adtech.googlepal.module.GooglePalModule.GooglePalModuleFactory

object GooglePalModuleFactoryBuilder {
    fun create(nonceSource: NonceSource, userTrackingUseCase: SiteSessionFilter): GooglePalModuleFactory =
        GooglePalModuleFactory(nonceSource, userTrackingUseCase)
}
