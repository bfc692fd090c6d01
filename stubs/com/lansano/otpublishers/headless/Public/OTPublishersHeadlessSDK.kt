// Stand-in for the OneTrust headless CMP SDK (not served; the code uses it under com.lansano.otpublishers): there is no OneTrust server or UI, so a start with a storage location and domain id succeeds at once, a category's consent is what the device has stored for its group (-1, not collected, until one is stored) and the preference center shows nothing.
package com.lansano.otpublishers.headless.Public

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.lansano.otpublishers.headless.Public.DataModel.OTSdkParams
import com.lansano.otpublishers.headless.Public.Response.OTResponse

class OTPublishersHeadlessSDK(context: Context) {

    private val preferences = context.applicationContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
    private val listeners = mutableListOf<OTEventListener>()

    fun startSDK(
        storageLocation: String,
        domainIdentifier: String,
        languageCode: String,
        params: OTSdkParams?,
        callback: OTCallback
    ) {
        if (storageLocation.isBlank() || domainIdentifier.isBlank()) {
            callback.onFailure(OTResponse("OneTrust", 400, "storage location and domain id are required", ""))
        } else {
            callback.onSuccess(OTResponse("OneTrust", 200, "started for $domainIdentifier ($languageCode)", ""))
        }
    }

    fun getConsentStatusForGroupId(groupId: String): Int = preferences.getInt(groupId, -1)

    fun addEventListener(listener: OTEventListener) {
        listeners += listener
    }

    fun showPreferenceCenterUI(activity: AppCompatActivity) = Unit

    private companion object {
        const val PREFERENCES = "OTT_DEFAULT_USER"
    }
}
