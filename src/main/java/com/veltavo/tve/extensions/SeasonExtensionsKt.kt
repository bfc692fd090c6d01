/*
 * A show with null or empty season numbers is special, and one with at most one season is
 * single-season.
 */
package com.veltavo.tve.extensions

import com.veltavo.luna.data.models.Show

val Show.isSpecial
    get() = seasonNumbers.isNullOrEmpty()

val Show.isSingleSeason
    get() = seasonNumbers.let { it.isNullOrEmpty() || it.size <= 1 }
