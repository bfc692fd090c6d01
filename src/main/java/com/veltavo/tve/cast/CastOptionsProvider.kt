package com.veltavo.tve.cast

import android.content.Context
import com.veltavo.ahcgo.R
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

/**
 * The app's Cast options, which the Cast framework reads through the manifest's
 * OPTIONS_PROVIDER_CLASS_NAME meta-data when the shared CastContext starts: the receiver app id
 * from the app's settings.
 */
class CastOptionsProvider : OptionsProvider {

    override fun getCastOptions(context: Context): CastOptions =
        CastOptions.Builder()
            .setReceiverApplicationId(context.getString(R.string.cast_receiver_app_id))
            .build()

    override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? = null
}
