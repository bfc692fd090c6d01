/*
 * Exception for an item that cannot be used; the second constructor builds its message from the
 * type and the tag.
 */
package com.veltavo.tve.ui.components.mappers

import com.veltavo.luna.data.models.ParcelableState

class UnsupportedItemException : Exception {
    constructor(message: String) : super(message)
    constructor(type: ParcelableState, tag: String) : this("Item of type $type cannot be used in $tag")
}
