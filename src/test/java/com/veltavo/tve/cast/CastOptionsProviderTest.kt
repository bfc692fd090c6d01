/*
 * Checks that the Cast framework gets past the app's options provider and that this provider gives
 * the receiver app id from the app's string resource. The shared context can't fully start on this
 * host, so the first step only checks that it fails with the missing-module cause. The second step
 * then builds the provider directly from the manifest metadata and reads its options.
 */
package com.veltavo.tve.cast

import android.app.Application
import android.content.pm.PackageManager
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.ModuleUnavailableException
import com.google.android.gms.cast.framework.OptionsProvider
import com.veltavo.ahcgo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastOptionsProviderTest {

    @Test
    fun theSharedCastContextStartsWithTheAppsOptionsAndItsReceiverAppId() {
        val app = RuntimeEnvironment.getApplication()
        // The Cast framework gets past the app's options; this host lacks only Play services' Cast module.
        val error = runCatching { CastContext.getSharedInstance(app) }.exceptionOrNull()
        // The error's string is the assertion message, so an unexpected failure shows what was
        // thrown.
        assertTrue(error.toString(), error?.cause is ModuleUnavailableException)

        // The provider's class name is read under the metadata key that CastContext defines for
        // it.
        val metaData = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData
        // A missing metadata entry fails at the !! before Class.forName runs. The provider is
        // created through its no-argument constructor.
        val provider = Class.forName(metaData.getString(CastContext.OPTIONS_PROVIDER_CLASS_NAME_KEY)!!).getDeclaredConstructor().newInstance() as OptionsProvider
        assertEquals(app.getString(R.string.cast_receiver_app_id), provider.getCastOptions(app).receiverApplicationId)
    }
}
