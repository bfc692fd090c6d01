/*
 * Attribute interface for observability types that expose an ad break.
 */
package com.veltavo.adtech.core.observability.attributes

import com.veltavo.adtech.core.models.ads.AdBreak

interface HasAdBreak {
    val adBreak: AdBreak
}
