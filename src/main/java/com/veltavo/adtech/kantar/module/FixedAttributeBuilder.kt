/*
 * Supplies one fixed attribute map from KantarAttributeConfig for both ad and content tracking,
 * whatever ad is passed.
 */
package com.veltavo.adtech.kantar.module

import com.veltavo.adtech.core.models.ads.LinearAd
import com.veltavo.adtech.kantar.NullSafeFormatter

internal class FixedAttributeBuilder(
    private val source: KantarAttributeConfig
) : TrackingParamsProvider {
    private val encoder = NullSafeFormatter
    private val attributes = source.attributes

    override fun getAdParams(ad: LinearAd) = source.attributes
    override fun getContentParams() = attributes
}
