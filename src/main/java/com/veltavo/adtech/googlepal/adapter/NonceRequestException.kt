package com.veltavo.adtech.googlepal.adapter

/**
 * Every nonce failure is wrapped in one of these so subscribers can tell a consent refusal from a
 * loader problem.
 */
sealed class NonceRequestException(cause: Throwable) : Exception(cause) {
    data class ConsentNotGiven(
        override val cause: Throwable = Throwable("user consent was not given, nonce will not be generated")
    ) : NonceRequestException(cause)

    data class NullNonceLoader(
        override val cause: Throwable = Throwable("nonce loader is null, nonce will not be generated")
    ) : NonceRequestException(cause)

    /**
     * Wraps the exception reported by the loader's failure listener.
     */
    data class NonceLoaderError(override val cause: Throwable) : NonceRequestException(cause)
}
