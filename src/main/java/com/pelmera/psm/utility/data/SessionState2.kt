/*
 * Holds per-session identity: device ID and type, read from the app context at construction, plus
 * advertising and identity IDs set later. It also builds session snapshots and feature-flag
 * segment lists. getSessionSegments needs a SessionService registered in ServiceLocator.
 * getSessionSnapshot delegates to sessionManager with the current time and the root locale.
 */
package com.pelmera.psm.utility.data

import android.content.Context
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.pelmera.psm.servicelocator.ServiceLocator
import com.pelmera.psm.utility.Session2
import com.pelmera.psm.utility.android.AndroidDeviceUtils
import com.pelmera.psm.utility.model.Device
import com.pelmera.psm.utility.model.FlagConfigData
import com.pelmera.psm.utility.model.HouseHoldDataIds
import com.pelmera.psm.utility.model.PsmInitConfig
import com.pelmera.psm.utility.service.SessionService
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class SessionState2(
    weakContext: WeakReference<Context>,
    val psmInitConfig: PsmInitConfig,
    val sessionManager: SessionManager2
) {
    companion object {
        /**
         * Shared value with all four IDs null.
         */
        val EMPTY_IDENTITY_IDS = HouseHoldDataIds(null, null, null, null)
        fun formatIsoTimestamp(
            locale: Locale? = null,
            date: Date? = null
        ): String {
            val currentDate = date ?: Calendar.getInstance().time
            val currentLocale =
                locale ?: ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0]
            // The trailing 'Z' is a quoted literal, not a zone field. It is correct only because
            // the formatter's zone is forced to UTC on the next line.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", currentLocale)
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            return dateFormat.format(currentDate)
        }
    }
    var wmhhid: String? = null
    var wminid: String? = null
    var identityDataIds: HouseHoldDataIds? = null
    val appContext = weakContext.get()?.applicationContext
    /**
     * Falls back to "" when no context was available at construction.
     */
    val deviceId = appContext?.run {
        AndroidDeviceUtils.deviceId(this)
    } ?: ""
    /**
     * Device type is the enum's name, or "" without a context.
     */
    val deviceInfo = Device(
        deviceId = deviceId,
        deviceType = appContext?.run {
            AndroidDeviceUtils.deviceType(this)
        }?.name ?: ""
    )
    var wmUkId: String = ""
    var advertisingId: String = ""
    /**
     * Read-only accessor that always mirrors the current advertisingId.
     */
    val advertisingIdValue: String get() = advertisingId
    fun getSessionSegments(): List<FlagConfigData> {
        // Segments are the feature flags of the located SessionService's config: each rollout with
        // whether it is on for this device.
        val service = ServiceLocator.get<SessionService>()
        val snapshot = service.psmConfigRepository.activeConfig
        val demographics = mutableListOf<FlagConfigData>()
        // One entry per rollout key, in the map's iteration order, each paired with the
        // repository's current enabled check.
        for ((type, value) in snapshot.psmRolloutPercentages) {
            demographics.add(
                FlagConfigData(
                    type, value.toInt(), service.psmConfigRepository.isFeatureEnabled(type)
                )
            )
        }
        return demographics
    }
    fun getSessionSnapshot(): Session2 {
        // The root locale keeps the session's ISO timestamps in ASCII digits.
        val locale = Locale.ROOT
        val date = Calendar.getInstance().time
        return sessionManager.createSession(
            date = date,
            includeContentMetadata = true,
            locale = locale
        )
    }
    /**
     * Only these two fields change here; identityDataIds is left as it is.
     */
    fun setIdentityIds(wmhhid: String?, wminid: String?) {
        this.wmhhid = wmhhid
        this.wminid = wminid
    }
}
