/*
 * Attribute interface for observability types that expose the ad they concern.
 */
package com.veltavo.adtech.core.observability.attributes

import com.veltavo.adtech.core.models.ads.Ad

interface HasAd {
    val ad: Ad
}
