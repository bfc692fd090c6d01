/*
 * Combines two values into a Pair, keeping their order.
 */
package com.veltavo.adtech.common

import io.reactivex.functions.BiFunction

class ToPairCombiner<A : Any, B : Any> : BiFunction<A, B, Pair<A, B>> {
    override fun apply(t1: A, t2: B): Pair<A, B> {
        return t1 to t2
    }
}
