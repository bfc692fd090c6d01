/*
 * Combines two values by discarding the first and returning the second.
 */
package com.veltavo.adtech.common

import io.reactivex.functions.BiFunction

class LastValueCombiner<A : Any, B : Any> : BiFunction<A, B, B> {
    override fun apply(t1: A, t2: B): B {
        return t2
    }
}
