/*
 * Builds the client and product attribute payloads attached to analytics events. Client attributes
 * mix device fields from EventsBuildInfo with AppFlags and a screen check. Product attributes use
 * fixed strings plus the package name read at runtime.
 */
package com.veltavo.tve.data.model.events

import android.content.Context
import android.os.Build
import com.veltavo.android.events.payloads.ClientAttributes
import com.veltavo.android.events.payloads.ProductAttributes
import com.veltavo.tve.AppFlags
import com.veltavo.tve.presentation.utils.isTablet
import java.util.Locale

class AttributesFactory {
    companion object {
        /** The product type the events backend files this app's events under. */
        private const val PRODUCT_TYPE = "tve"

        fun createClientAttributes(context: Context, buildInfo: EventsBuildInfo): ClientAttributes {
            return ClientAttributes(
                ClientAttributes.ClientDevice(buildInfo.brand, buildInfo.manufacturer, buildInfo.model, buildInfo.versionRelease),
                ClientAttributes.OperatingSystem().apply {
                    // The OS name follows the Amazon flag, while the version comes from the
                    // running device rather than from buildInfo.
                    setName(if (AppFlags.amazonOS) "fire OS" else "android")
                    setVersion(Build.VERSION.RELEASE)
                },
                when (AppFlags.mobileFormFactor) {
                    true -> if (isTablet(context)) ClientAttributes.ClientType.TABLET
                    else ClientAttributes.ClientType.MOBILE
                    false -> ClientAttributes.ClientType.SETTOP
                },
                "0000-0000-0000-0000",
                true,
                ClientAttributes.ConnectionType.UNKNOWN
            )
        }

        fun createProductAttributes(context: Context): ProductAttributes {
            return ProductAttributes(
                PRODUCT_TYPE,
                "ahc".uppercase(Locale.US),
                "3.53.0",
                context.packageName
            ).setBuildNumber("1713445744")
        }
    }
}
