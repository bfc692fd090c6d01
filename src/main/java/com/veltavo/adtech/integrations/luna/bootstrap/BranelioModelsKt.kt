package com.veltavo.adtech.integrations.luna.bootstrap

import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.core.models.AdVendor

/**
 * The result holds at most AdVendor.BRANELIO. It is empty when braneLioConfig is absent or the
 * platform is not FIRETV, ANDROIDTV or ANDROID.
 */
internal fun branelioAdVendors(config: BootstrapConfig): List<AdVendor> =
    listOfNotNull(
        // always yields null
        config.integrationConfig?.emptyConfig?.let { null },
        config.integrationConfig?.braneLioConfig?.let {
            when (config.platform) {
                Platform.FIRETV,
                Platform.ANDROIDTV,
                Platform.ANDROID,
                -> AdVendor.BRANELIO
                else -> null
            }
        },
    )
