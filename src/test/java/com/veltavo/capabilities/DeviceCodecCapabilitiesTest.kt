/*
 * Checks DeviceCodecCapabilities.isSoftwareCodec against five codec names, with the object built
 * from the Robolectric application context.
 */
package com.veltavo.capabilities

import android.app.Application
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceCodecCapabilitiesTest {

    @Test
    fun softwareAndHardwareCodecNamesAreToldApart() {
        val capabilities = DeviceCodecCapabilities(RuntimeEnvironment.getApplication())

        // Expected result: the names starting with OMX.google. and c2.android., along with
        // vendor.decoder, count as software; the qcom and arc names do not.
        assertEquals(
            listOf(true, false, true, false, true),
            listOf(
                "OMX.google.h264.decoder",
                "OMX.qcom.video.decoder.avc",
                "c2.android.avc.decoder",
                "arc.some.decoder",
                "vendor.decoder"
            ).map { capabilities isSoftwareCodec it }
        )
    }
}
