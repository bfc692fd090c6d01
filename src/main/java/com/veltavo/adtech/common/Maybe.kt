/*
 * Represents an optional value as either Some holding it or None.
 */
package com.veltavo.adtech.common

sealed class Maybe<out T> {

    class Some<out T>(val value: T) : Maybe<T>()

    object None : Maybe<Nothing>()

}
