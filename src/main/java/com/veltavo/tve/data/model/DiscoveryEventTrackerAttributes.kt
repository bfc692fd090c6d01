package com.veltavo.tve.data.model

import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ProductAttributes

/**
 * The client and product the app's analytics events are sent for.
 */
class DiscoveryEventTrackerAttributes(
    val clientAttributes: ClientAttributes,
    val productAttributes: ProductAttributes,
)
