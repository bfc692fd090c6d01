package com.veltavo.adtech.integrations.luna.bootstrap

import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig

/**
 * Turns bootstrap settings into the playback request config. The ad vendor list comes from
 * Branelio availability, so a missing braneLioConfig sends no vendors.
 */
internal fun BootstrapConfig.toGlobalPlaybackRequestConfig(): GlobalPlaybackRequestConfig =
    GlobalPlaybackRequestConfig(
        platform = platform,
        siteId = commonConfig,
        productCode = environment,
        appBundle = applicationConfig.bundle,
        device = gpsBeaconConfig,
        videoPlayer = gpsDataConfig,
        adSparxSchemaVersion = siteId.orEmpty(),
        freewheel = gpsPlayerConfig,
        ssaiBeaconingConfig = ssaiBeaconingConfig,
        interactiveAdCapabilities = branelioAdVendors(this),
        adDebug = gpsMeasurementConfig,
    )
