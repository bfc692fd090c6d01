// Stand-in for the OneTrust headless SDK's start callback (not served).
package com.lansano.otpublishers.headless.Public

import com.lansano.otpublishers.headless.Public.Response.OTResponse

interface OTCallback {
    fun onSuccess(response: OTResponse)
    fun onFailure(response: OTResponse)
}
