/*
 * Callback interface that receives each seek request as a SeekRequest.
 */
package com.veltavo.videoplayer.common.plugin

import com.veltavo.videoplayer.common.core.SeekRequest

interface SeekListener {
    fun onSeekRequested(seekRequest: SeekRequest)
}
