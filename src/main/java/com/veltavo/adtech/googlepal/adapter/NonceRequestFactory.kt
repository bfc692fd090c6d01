/*
 * Builds a nonce request from the first session metadata value. An ineligible session clears the
 * stored PPID and fails with ConsentNotGiven. Otherwise a PPID is reused or created and stored, a
 * fresh session id is made, and a config fills the request builder with both values plus fixed
 * fields and the screen size.
 */
package com.veltavo.adtech.googlepal.adapter

import com.veltavo.adtech.core.models.SessionMetadata
import com.veltavo.adtech.core.modules.SiteSessionFilter
import com.veltavo.adtech.core.services.ScreenSizeProvider
import com.google.ads.interactivemedia.pal.e
import io.reactivex.Maybe
import io.reactivex.Observable
import java.util.UUID

class NonceRequestFactory(
    private val ppidRepository: PpidRepository,
    private val screenSizeProvider: ScreenSizeProvider,
    private val sessionMetadata: Observable<SessionMetadata>,
    private val userTrackingUseCase: SiteSessionFilter
) : NonceRequestProvider {

    /**
     * Only the first emitted metadata is used. A stream that completes without a value gives an
     * empty result, and ConsentNotGiven thrown inside map reaches subscribers as an error.
     */
    override fun build(): Maybe<e> =
        sessionMetadata
            .firstElement()
            .map { sessionMetadata ->
                createNonceRequest(sessionMetadata)
            }

    @Throws(NonceRequestException.ConsentNotGiven::class)
    private fun createNonceRequest(sessionMetadata: SessionMetadata): e {
        if (!userTrackingUseCase.isEligible(sessionMetadata)) {
            // Clearing the PPID means a session that later becomes eligible gets a new one instead
            // of the old value.
            ppidRepository.savePpid(null)
            throw NonceRequestException.ConsentNotGiven()
        }
        // PPID generation and retrieval
        val ppid: String = ppidRepository.getPpid() ?: UUID.randomUUID().toString().let {
            ppidRepository.savePpid(it)
            it
        }

        // Unlike the PPID, the session id is new on every request.
        val sessionId: String = UUID.randomUUID().toString()
        return buildNonceRequest(
            NonceRequestConfig(
                ppid = ppid,
                sessionId = sessionId,
                screenSizeProvider = screenSizeProvider
            )
        )
    }

    /**
     * The builder defaults to a new instance, so each call gets its own builder unless one is
     * passed in.
     */
    fun buildNonceRequest(
        nonceRequestConfig: NonceRequestConfig,
        builder: e.a = e.a()
    ): e = builder
        .c(nonceRequestConfig.domain)
        .h(nonceRequestConfig.sdkVersion)
        .f(nonceRequestConfig.appName)
        .g(nonceRequestConfig.platformVersion)
        .i(nonceRequestConfig.playerName)
        .j(nonceRequestConfig.playerVersion)
        .k(nonceRequestConfig.ppid)
        .l(nonceRequestConfig.sessionId)
        .m(nonceRequestConfig.omidPartners)
        .n(nonceRequestConfig.screenWidth)
        .o(nonceRequestConfig.screenHeight)
        .p(nonceRequestConfig.playbackEnabled)
        .q(nonceRequestConfig.submitted)
        .a()

    class NonceRequestConfig(
        val ppid: String,
        val sessionId: String,
        screenSizeProvider: ScreenSizeProvider
    ) {
        val domain =
            "streaming.example"
        val sdkVersion = "1.3.23"
        val platformVersion = "14.14.0"
        val appName = "StreamingApp2"
        val playerName = "Exoplayer"
        val playerVersion = "5.27.0"
        val omidPartners: Set<Int> =
            setOf(OmidVendor.OMID.value)
        // Screen width and height are read once, when the config is created.
        val screenWidth = screenSizeProvider.size.width
        val screenHeight = screenSizeProvider.size.height
        val playbackEnabled = true
        var submitted = false

        enum class OmidVendor(val value: Int) {
            OMID(7)
        }
    }
}
