/*
 * Builds error payloads by taking a new ErrorPayload from the provider and copying screen info and
 * event fields onto it. When the event lacks a content id or universal id, the browse info
 * supplies it. The device locale is read once per instance and is added only to user-facing
 * errors.
 */
package com.veltavo.tve.eventtracker.error.data

import android.content.res.Resources
import android.os.Build
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.android.events.payloads.base.DiscoveryPayload
import com.veltavo.tve.eventtracker.common.model.BrowseInfoModel
import com.veltavo.tve.eventtracker.common.model.ScreenInfoModel
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload
import java.util.Locale

internal class ErrorPayloadFactoryImpl(private val payloadProvider: () -> ErrorPayload = DefaultErrorPayloadProvider) : ErrorPayloadFactory {
    /**
     * On API 24 and above, this is the first locale in the system configuration; on older
     * versions, it is the JVM default.
     */
    private val locale =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Resources.getSystem().configuration.locales.get(0)!!
        } else {
            Locale.getDefault()!!
        }
    /**
     * Language and country are lowercased once at construction, so a locale of en_US gives "en"
     * and "us".
     */
    private val language = locale.language.lowercase(locale)
    private val country = locale.country.lowercase(locale)

    override fun create(eventData: ErrorEventPayload, screenInfoModel: ScreenInfoModel, browseInfoModel: BrowseInfoModel?): DiscoveryPayload {
        val payload = payloadProvider()
        payload.screenName = screenInfoModel.screenName
        payload.screenURI = screenInfoModel.screenURI

        payload.action = eventData.actionType
        // The prefix and postfix are joined with a hyphen, so "net" and "timeout" give
        // "net-timeout".
        payload.type = "${eventData.typePrefix}-${eventData.typePostfix}"
        payload.code = eventData.code
        // When an optional event field is null, the payload keeps the value the provider preset.
        eventData.name?.also {
            payload.name = it
        }
        // The event's contentId wins, and the browse contentId is used only when the event has
        // none.
        if (eventData.contentId != null) {
            payload.contentId = eventData.contentId
        } else if (browseInfoModel?.contentId != null) {
            payload.contentId = browseInfoModel.contentId
        }
        // When the event has no universalId, the let yields null, so the browse universalId, if
        // present, is set instead.
        if (eventData.universalId?.let{payload.setUniversalId(it)} == null && browseInfoModel?.universalId != null) {
            payload.setUniversalId(browseInfoModel.universalId)
        }
        eventData.contentDetails?.also {
            payload.contentDetails = it
        }
        payload.display = eventData.display

        eventData.message?.also {
            payload.message = it
        }
        payload.severity = eventData.severity
        eventData.errorActions?.also {
            // The list is copied so the payload holds its own list rather than the event's.
            payload.cta = ArrayList(it)
        }
        // A locale such as "en-us" is attached only to USER_FACING errors.
        if (eventData.actionType == ErrorPayload.ActionType.USER_FACING) {
            payload.locale = "$language-$country"
        }

        return payload
    }

    companion object
}
