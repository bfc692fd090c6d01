package com.veltavo.adtech.core.models

import com.veltavo.adtech.common.UrlSource

/**
 * A tracking URL to be fired once.
 */
interface Beacon {
    val url: UrlSource
}
