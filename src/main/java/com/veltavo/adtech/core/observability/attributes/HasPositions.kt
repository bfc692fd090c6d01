/*
 * Attribute interface exposing both the content position and the stream position.
 */
package com.veltavo.adtech.core.observability.attributes

import com.veltavo.adtech.common.StreamPosition

interface HasPositions {
    val contentPosition: StreamPosition
    val streamPosition: StreamPosition
}
