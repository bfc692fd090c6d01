package com.veltavo.adtech.googlepal.adapter

import io.reactivex.Maybe

/**
 * Hands out a PAL nonce for the next stream request; completes with an error when none can be made.
 */
interface NonceLifecycle {
    fun getNonce(): Maybe<String>
}
