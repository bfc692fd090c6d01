package com.veltavo.luna.data.models

import com.veltavo.sonicclient.model.SVideo
import java.io.Serializable

/**
 * The videos Sonic recommends alongside a collection; null when the collection has none.
 */
data class PricePlan(val videos: List<Video>) : Serializable {
    companion object {
        fun from(recommendations: List<SVideo>?): PricePlan? =
            recommendations?.let { list -> PricePlan(list.map { Video.fromSonicVideo(it) }) }
    }
}
