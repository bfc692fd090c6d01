/*
 * Converts between nullable values and Maybe, where null becomes None and None becomes null.
 */
package com.veltavo.adtech.common

fun <T> Maybe<T>.unwrapOrNull(): T? {
    return when (this) {
        is Maybe.Some -> value
        is Maybe.None -> null
    }
}

fun <T: Any> T?.toMaybe(): Maybe<T> {
    return if (this != null) Maybe.Some(this) else Maybe.None
}
