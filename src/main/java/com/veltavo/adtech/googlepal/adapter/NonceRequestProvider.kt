package com.veltavo.adtech.googlepal.adapter

import com.google.ads.interactivemedia.pal.e
import io.reactivex.Maybe

/**
 * Builds the PAL nonce request for the current session.
 */
interface NonceRequestProvider {
    fun build(): Maybe<e>
}
