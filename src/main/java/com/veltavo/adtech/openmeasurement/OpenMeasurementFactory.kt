/*
 * Builds the Open Measurement module factory, but only on Android. It wraps the player view in a
 * PlayerViewProvider and builds a repository on the network config's Retrofit client. Both go into
 * an OpenMeasurementAdapter along with the sandbox flag. That adapter is then paired with the GDPR
 * session filter. Callers must handle a null result.
 */
package com.veltavo.adtech.openmeasurement

import android.content.Context
import android.widget.FrameLayout
import com.veltavo.adtech.common.models.Platform
import com.veltavo.adtech.common.network.NetworkConfigHolder
import com.veltavo.adtech.core.modules.GdprSessionFilter
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.openmeasurement.adapter.OpenMeasurementAdapter
import com.veltavo.adtech.openmeasurement.adapter.OpenMeasurementRepositoryImpl
import com.veltavo.adtech.openmeasurement.adapter.PlayerViewProvider
import com.veltavo.adtech.openmeasurement.module.OpenMeasurementModule
import java.lang.ref.WeakReference

object OpenMeasurementFactory {
    fun createModule(
        platform: Platform,
        appContext: Context,
        playerView: WeakReference<FrameLayout>?,
        networkService: NetworkConfigHolder,
        measurementUserTrackingUseCase: GdprSessionFilter,
        useSandbox: Boolean
    ): Module.ModuleFactory? {
        return if (platform == Platform.ANDROID) {
            // This local copy keeps the anonymous object's own playerView property from shadowing
            // the parameter in its initializer.
            val playerViewReference = playerView
            val playerViewProvider = object : PlayerViewProvider {
                override val playerView: WeakReference<FrameLayout>? = playerViewReference
            }
            val openMeasurementRepository = OpenMeasurementRepositoryImpl(networkService.retrofitClient)
            val adapter = OpenMeasurementAdapter(
                appContext,
                playerViewProvider,
                openMeasurementRepository,
                useSandbox
            )

            OpenMeasurementModule.Factory(adapter, measurementUserTrackingUseCase)
        } else {
            // Any non-Android platform gets no measurement module at all.
            null
        }
    }
}
