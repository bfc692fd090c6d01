/*
 * Uses the light image when it is not blank, otherwise the dark one, otherwise an empty string.
 */
package com.veltavo.tve.extensions

import com.veltavo.luna.data.models.PartnerAttribute

val PartnerAttribute.partnerLogoUrl
    get() = imageLight?.takeIf { it.isNotBlank() }
        ?: imageDark.orEmpty()
