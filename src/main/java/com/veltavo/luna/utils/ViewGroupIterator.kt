/*
 * Iterates a ViewGroup's direct children by index, reading childCount live, so children added or
 * removed mid-iteration shift what is returned.
 */
package com.veltavo.luna.utils

import android.view.View
import android.view.ViewGroup

class ViewGroupIterator(
    private val group: ViewGroup
) : Iterator<View> {

    private var index = 0

    override fun hasNext(): Boolean = index < group.childCount

    override fun next(): View = group.getChildAt(index++) ?: throw NoSuchElementException()
}
