/*
 * Holds one video's descriptive fields as plain values and copies them into a new f from the Mux
 * stats SDK package, passing null in place of any empty string.
 */
package com.veltavo.mux.model

import com.mux.stats.sdk.core.model.f

data class CustomerVideoData(
    val muxVideoId: String,
    val muxVideoTitle: String,
    val muxVideoSeries: String,
    val muxVideoDuration: Long,
    val muxVideoContentType: String,
    val muxStreamType: String,
    val muxVideoCdn: String,
    val muxSourceUrl: String,
    val muxIsLive: Boolean,
    val muxVideoEncodingVariant: String
) {
    fun toSdkData(): f {
        return f().apply {
            // takeIf turns an empty id into null, so "" is passed as null while "abc" passes
            // through unchanged; the other text fields work the same way.
            A(muxVideoId.takeIf { it.isNotEmpty() })
            F(muxVideoTitle.takeIf { it.isNotEmpty() })
            C(muxVideoSeries.takeIf { it.isNotEmpty() })
            // Duration and the live flag are passed as they are, so a zero duration stays 0 rather
            // than becoming null.
            y(muxVideoDuration)
            x(muxVideoContentType.takeIf { it.isNotEmpty() })
            E(muxStreamType.takeIf { it.isNotEmpty() })
            w(muxVideoCdn.takeIf { it.isNotEmpty() })
            D(muxSourceUrl.takeIf { it.isNotEmpty() })
            B(muxIsLive)
            z(muxVideoEncodingVariant.takeIf { it.isNotEmpty() })
        }
    }

    /**
     * The label reads MuxCustomerVideoData rather than the class name.
     */
    override fun toString(): String {
        return "MuxCustomerVideoData(muxVideoId=$muxVideoId, muxVideoTitle=$muxVideoTitle, muxVideoSeries=$muxVideoSeries, muxVideoDuration=$muxVideoDuration, muxVideoContentType=$muxVideoContentType, muxStreamType=$muxStreamType, muxVideoCdn=$muxVideoCdn, muxSourceUrl=$muxSourceUrl, muxIsLive=$muxIsLive, muxVideoEncodingVariant=$muxVideoEncodingVariant)"
    }
}
