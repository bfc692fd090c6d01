package com.veltavo.adtech.kantar.adapter

import android.content.Context
import de.ixravan.mobile.StreamsClient

/**
 * Creates the measurement library's client for one session.
 */
internal class NextVideo {
    fun create(site: String, appName: String, context: Context, market: String): StreamsClient =
        object : StreamsClient(site, appName, context, market) {}
}
