/*
 * Wraps the OneTrust headless SDK. initialize starts the SDK inside a Completable and records the
 * callback result in a flag that isInitialized reads. getConsents reads the stored status of every
 * consent group, and the listener and preference-center calls pass straight through to the SDK.
 */
package com.veltavo.tve.onetrust

import androidx.appcompat.app.AppCompatActivity
import com.veltavo.tve.onetrust.OneTrustConfigBuilder.OneTrustConfig
import com.veltavo.tve.onetrust.consents.CategoryConsentStatus
import com.veltavo.tve.onetrust.consents.ConsentGroup
import com.veltavo.tve.onetrust.consents.ConsentValue
import com.google.gson.Gson
import com.lansano.otpublishers.headless.Public.OTCallback
import com.lansano.otpublishers.headless.Public.OTEventListener
import com.lansano.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.lansano.otpublishers.headless.Public.Response.OTResponse
import io.reactivex.Completable
import timber.log.Timber

class OneTrustManager2(private val oneTrustSdk: OTPublishersHeadlessSDK) {

    /**
     * Starts false and becomes true only in the onSuccess callback; a failed start sets it back to
     * false.
     */
    private var initialized = false

    /**
     * The list has one entry per ConsentGroup, in declaration order. If the SDK returns a value
     * that matches no ConsentValue, that group's status is null.
     */
    fun getConsents(): List<CategoryConsentStatus> = ConsentGroup.values()
        .map {
            val consentValue = oneTrustSdk.getConsentStatusForGroupId(it.groupId)
            val consentStatus = ConsentValue.values().firstOrNull { cv -> cv.value == consentValue }
            CategoryConsentStatus(it, consentStatus)
        }

    /**
     * A null config fails at once without calling the SDK.
     */
    fun initialize(config: OneTrustConfig?): Completable {
        return if (config != null) {
            // Completable.create defers the work, so startSDK runs only when the result is
            // subscribed, and it runs again for each further subscription.
            return Completable.create { emitter ->
                oneTrustSdk.startSDK(
                    config.storageLocation,
                    config.domainId,
                    config.languageCode,
                    config.params,
                    object : OTCallback {
                        override fun onSuccess(response: OTResponse) {
                            initialized = true
                            Timber.d("OneTrust : success : ${Gson().toJson(response)}")
                            emitter.onComplete()
                        }

                        override fun onFailure(response: OTResponse) {
                            initialized = false
                            Timber.e("OneTrust : failure : ${Gson().toJson(response)}")
                            // The error message includes the SDK response so subscribers can see
                            // why the start failed.
                            emitter.onError(Throwable("Unable to initialise OneTrust SDK - $response"))
                        }
                    },
                )
            }
        } else {
            Completable.error(Throwable("Unable to initialise OneTrust SDK - config not set"))
        }
    }

    fun isInitialized() = initialized

    fun addEventListener(eventListener: OTEventListener) = oneTrustSdk.addEventListener(eventListener)

    fun showPreferenceCenter(activity: AppCompatActivity) = oneTrustSdk.showPreferenceCenterUI(activity)
}
