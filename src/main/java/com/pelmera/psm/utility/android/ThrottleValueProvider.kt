package com.pelmera.psm.utility.android

import kotlin.random.Random

/**
 * This run's place in the feature rollouts (0..99): a flag is on when its rollout percentage is
 * above it.
 */
internal object ThrottleValueProvider {
    private val throttleValue = Random.nextLong(0, 100)

    fun value(): Long = throttleValue
}
