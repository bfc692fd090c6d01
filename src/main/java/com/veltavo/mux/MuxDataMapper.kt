package com.veltavo.mux

import com.veltavo.mux.model.CustomerVideoData
import com.veltavo.videoplayer.common.contentmodel.MediaItem

// the actual implementation is in MuxDataMapperFunction
internal val mapper: (MediaItem) -> CustomerVideoData = MuxDataMapperFunction
