package com.veltavo.adtech.integrations.luna.bootstrap

import com.veltavo.adtech.gps.GlobalPlaybackRequestConfig

/**
 * Turns bootstrap settings into the playback request config. The ad vendor list comes from
 * Branelio availability, so a missing braneLioConfig sends no vendors.
 */
internal fun BootstrapConfig.toGlobalPlaybackRequestConfig(): GlobalPlaybackRequestConfig =
    GlobalPlaybackRequestConfig(
        platform = platform,
        common = commonConfig,
        environment = environment,
        ukAppId = androidConfig.appId,
        beaconConfig = gpsBeaconConfig,
        dataConfig = gpsDataConfig,
        siteId = siteId,
        playerConfig = gpsPlayerConfig,
        ssaiBeaconingConfig = ssaiBeaconingConfig,
        adVendors = branelioAdVendors(this),
        measurement = gpsMeasurementConfig,
    )
