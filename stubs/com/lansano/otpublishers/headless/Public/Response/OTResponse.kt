// Stand-in for the OneTrust headless SDK's start result (not served).
package com.lansano.otpublishers.headless.Public.Response

class OTResponse(
    val responseType: String,
    val responseCode: Int,
    val responseMessage: String,
    val responseData: String
) {
    override fun toString(): String = "$responseType $responseCode: $responseMessage"
}
