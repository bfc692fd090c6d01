/*
 * Builds a settings object from optional consent metadata. A null receiver or a null advertising
 * value passes false.
 */
package com.veltavo.adtech.googlepal.adapter

import com.veltavo.adtech.core.models.OneTrustMetadata
import com.google.ads.interactivemedia.pal.a

fun OneTrustMetadata?.toPalSettings() = buildPalSettings()

fun OneTrustMetadata?.buildPalSettings() = a
    .a()
    .a(this?.advertising ?: false)
    .b()
