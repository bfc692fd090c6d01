/*
 * Adds a publisher client configuration, built from the config's publisher id, to the SDK's global
 * Analytics configuration. It enables implementation validation mode when the config asks for it,
 * and then starts the SDK with the app context.
 */
package com.veltavo.adtech.comscore.adapter

import android.content.Context
import com.comscore.Analytics
import com.comscore.PublisherConfiguration
import com.veltavo.adtech.comscore.ComscoreMetadata

/**
 * Starts Comscore Android SDK.
 */
internal fun startAnalytics(
    config: ComscoreMetadata,
    appContext: Context
) {

    PublisherConfiguration.Builder()
        .publisherId(config.publisherId)
        .build()
        .let { publisherClientConfiguration ->
            Analytics.getConfiguration().apply {
                addClient(publisherClientConfiguration)
                if (config.enableValidationMode) {
                    enableImplementationValidationMode()
                }
            }
        }

    Analytics.start(appContext)
}
