/*
 * Acts as ExoPlayer's MediaDrmCallback for Widevine. Key requests are posted with OkHttp to the
 * configured license URL via buildLicenseRequest, while provisioning requests are handed to the
 * injected HttpMediaDrmCallback. Network failures and unsuccessful HTTP responses both become
 * MediaDrmCallbackException, wrapping LicenseRequestException or LicenseResponseException
 * respectively, so ExoPlayer sees one error type. A successful response returns its body bytes as
 * the license.
 */
package com.veltavo.drm

import android.net.Uri
import com.veltavo.utils.log.DiscoLog
import com.veltavo.videoplayer.common.contentmodel.PlayerItemDrm
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.drm.MediaDrmCallbackException
import com.google.android.exoplayer2.upstream.DataSpec
import java.io.IOException
import java.util.UUID
import okhttp3.OkHttpClient

internal class LicenseRequestCallback(
    private val config: PlayerItemDrm,
    private val httpDefaultCallback: HttpMediaDrmCallback,
    private val okHttpClient: OkHttpClient,
) : MediaDrmCallback {

    @Throws(MediaDrmCallbackException::class)
    override fun executeKeyRequest(
        uuid: UUID,
        encryptedRequest: ExoMediaDrm.KeyRequest,
    ): ByteArray {
        // This value is read only for logging; the request itself takes the same URL from
        // buildLicenseRequest.
        val url = config.widevineLicenseUrl
        DiscoLog.logDebug("executeKeyRequest $url")

        // Only the opaque request payload is forwarded; the KeyRequest's own licenseServerUrl is
        // not used.
        return postLicenseRequest(encryptedRequest.data)
    }

    /**
     * Provisioning uses neither the PreAuthorization header nor the OkHttp client.
     */
    override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray =
        httpDefaultCallback.executeProvisionRequest(uuid, request)

    @Throws(MediaDrmCallbackException::class)
    private fun postLicenseRequest(body: ByteArray) =
        with(buildLicenseRequest(config, body)) {
            DiscoLog.logDebug("Posting license request: size=${body.size}")
            val response = try {
                okHttpClient.newCall(this).execute()
            } catch (e: IOException) {
                // No response exists here, so the exception reports an empty URI, no headers and
                // zero bytes loaded, keeping the IOException as the cause.
                throw MediaDrmCallbackException(
                    DataSpec
                        .Builder()
                        .setUri(url.toString())
                        .build(),
                    Uri.EMPTY,
                    emptyMap(),
                    0L,
                    LicenseRequestException(e.message, e),
                )
            }
            DiscoLog.logDebug("Got license response: code=${response.code} size= ${response.body?.contentLength()}")

            // isSuccessful is true only for codes 200 to 299. For example, a 403 builds the
            // exception with the response headers and the body's content length, which is 0 when
            // there is no body and can be -1 when the length is unknown.
            if (!response.isSuccessful) {
                val error = MediaDrmCallbackException(
                    DataSpec
                        .Builder()
                        .setUri(url.toString())
                        .build(),
                    Uri.EMPTY,
                    response.headers.toMultimap(),
                    response.body?.contentLength() ?: 0L,
                    LicenseResponseException(
                        "Got license response: code=${response.code} size= ${response.body?.contentLength()}",
                        response.code,
                    ),
                )
                // The response is closed before throwing so its connection is released; the
                // exception already holds the values it needs.
                response.close()
                throw error
            }
            // bytes() reads the whole body and closes it; a null body yields an empty license
            // array.
            response.body?.bytes() ?: byteArrayOf()
        }
}
