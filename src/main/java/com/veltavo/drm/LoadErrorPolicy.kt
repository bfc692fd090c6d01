package com.veltavo.drm

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.drm.MediaDrmCallbackException
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy
import com.google.android.exoplayer2.upstream.LoadErrorHandlingPolicy

/**
 * License loads that the server refused with a 4xx code are not retried; other failures follow the
 * default policy.
 */
internal class LoadErrorPolicy : DefaultLoadErrorHandlingPolicy() {

    override fun getRetryDelayMsFor(loadErrorInfo: LoadErrorHandlingPolicy.LoadErrorInfo): Long {
        val response = (loadErrorInfo.exception as? MediaDrmCallbackException)?.cause as? LicenseResponseException
        return if (response != null && response.code in 400..499) C.TIME_UNSET else super.getRetryDelayMsFor(loadErrorInfo)
    }
}
