/*
 * Tracks partner SSO state from the SDK's partner-attribute stream, subscribing as soon as the
 * object is constructed. Each emitted list is published through partnerAttributes. Only the first
 * partner then sets the SSO URL, logo URL, name and the two visibility flags. An empty list hides
 * both the prompt and the link. Stream errors are reported as no-content error events and logged.
 * enableSsoPrompt can override the flags until the next emission.
 */
package com.veltavo.tve.presentation

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.data.models.PartnerAttribute
import com.veltavo.luna.utils.isNotNullOrBlank
import com.veltavo.tve.data.model.AffiliateData
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventListener
import com.veltavo.tve.eventmanager.componenteventtriggers.NoContentErrorEventModel
import com.veltavo.tve.extensions.partnerLogoUrl
import com.veltavo.tve.ui.components.utils.ErrorSource
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

private const val EMPTY = ""

/**
 * Manages the state of partner SSO
 *
 * @property lunaSdk - SDK to get partner attributes
 * @property configUseCase - to get SSO URL for affiliate
 *
 */
class PartnerSsoViewModel(
    private val lunaSdk: LunaInitializer,
    private val configUseCase: ConfigStore,
    private val errorEventTracker: ErrorEventListener
) {

    private val partnerAttributesData = MutableLiveData<List<PartnerAttribute>>()
    private var ssoUrl = EMPTY
    private val ssoLinkVisibleData = MutableLiveData<Boolean>()
    private val ssoPromptVisibleData = MutableLiveData<Boolean>()
    var partnerName = EMPTY
        private set
    var partnerUrl = EMPTY
        private set

    val partnerAttributes: LiveData<List<PartnerAttribute>>
        get() = partnerAttributesData
    val ssoLinkVisible: LiveData<Boolean>
        get() = ssoLinkVisibleData
    val ssoPromptVisible: LiveData<Boolean>
        get() = ssoPromptVisibleData
    /**
     * This returns the same value as partnerUrl.
     */
    val partnerLogoUrl: String
        get() = partnerUrl

    /**
     * Construction alone starts the partner subscription.
     */
    init {
        subscribeToPartners()
    }

    fun updateSsoUrl(partner: PartnerAttribute) {
        // With a non-null id that matches no affiliate, the ids differ and ssoUrl keeps its
        // previous value.
        val affiliateData = partner.id?.let { findAffiliateFromConfig(it) }
        if (partner.id == affiliateData?.id) {
            ssoUrl = affiliateData?.SSOUrl.toString()
        }
    }

    /**
     * Linear scan: the first affiliate with a matching id wins among duplicates, and an empty list
     * gives null.
     */
    fun findAffiliate(id: String, affiliates: List<AffiliateData>): AffiliateData? {
        affiliates.forEach { affiliate ->
            if (affiliate.id == id) {
                return affiliate
            }
        }
        return null
    }

    /**
     * A null authentication config or a null affiliate list gives null without scanning.
     */
    fun findAffiliateFromConfig(id: String): AffiliateData? {
        return configUseCase
            .getAuthenticationConfig()
            ?.affiliates?.let { findAffiliate(id, it) }
    }

    fun resetPartnerState() {
        // LiveData.setValue must be called on the main thread.
        ssoPromptVisibleData.setValue(false)
        ssoLinkVisibleData.setValue(false)
    }

    fun applyPartnerAttributes(partnerAttribute: PartnerAttribute) {
        partnerUrl = partnerAttribute.partnerLogoUrl
        // A null or blank name becomes EMPTY.
        partnerName = partnerAttribute.name?.takeIf { it.isNotNullOrBlank() } ?: EMPTY
        // Example: with no logo and name "A", the prompt is shown and the link hidden. With a
        // logo, the link is shown and the prompt hidden. With neither, both are hidden.
        ssoPromptVisibleData.setValue(partnerUrl.isBlank() && partnerName.isNotBlank())
        ssoLinkVisibleData.setValue(partnerUrl.isNotBlank())
    }

    fun subscribeToPartners() {
        // The work runs on io, and results are delivered on the main thread, which the setValue
        // calls in handlePartners require.
        lunaSdk.startupFeature.observePartnerAttributes()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(
                {
                    // The full list is published before the flags are updated from its first
                    // entry.
                    partnerAttributesData.postValue(it)
                    handlePartners(it)
                },
                {
                    // A missing message becomes an empty string. Under Rx rules, the stream ends
                    // after this, so no later partner updates arrive.
                    val errorEvent = NoContentErrorEventModel(
                        actionType = ErrorPayload.ActionType.INTERNAL,
                        message = it.message.orEmpty(),
                        typePrefix = ErrorSource.CAT
                    )
                    errorEventTracker.onContentNotFound(errorEvent)
                    Timber.e(it)
                }
            )
    }

    fun handlePartners(partnerAttribute: List<PartnerAttribute>) {
        if (partnerAttribute.isNotEmpty()) {
            // Partners after the first are ignored for the SSO and logo state.
            val firstPartner = partnerAttribute.first()
            updateSsoUrl(firstPartner)
            applyPartnerAttributes(firstPartner)
        } else {
            resetPartnerState()
        }
    }

    /**
     * This forces the prompt on and the link off, whatever the current partner data says; the next
     * emission overwrites both flags.
     */
    fun enableSsoPrompt() {
        ssoPromptVisibleData.setValue(true)
        ssoLinkVisibleData.setValue(false)
    }
}
