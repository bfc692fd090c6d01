package com.veltavo.tve.apptentive

import android.app.Application
import com.apptentive.android.sdk.Apptentive
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.extensions.getApplicationMetaString

/**
 * Registers the Apptentive SDK at process start, only when the manifest holds the app's Apptentive
 * key and signature; without them Apptentive stays off.
 */
class ApptentiveManager(
    private val application: Application,
    @Suppress("unused") private val configStore: ConfigStore,
) {

    fun registerIfEnabled() {
        val key = application.getApplicationMetaString(KEY)
        val signature = application.getApplicationMetaString(SIGNATURE)
        if (key.isNullOrEmpty() || signature.isNullOrEmpty()) return
        Apptentive.register(application, key, signature)
    }

    private companion object {
        const val KEY = "apptentive_key"
        const val SIGNATURE = "apptentive_signature"
    }
}
