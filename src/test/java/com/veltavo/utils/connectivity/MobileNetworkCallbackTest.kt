/*
 * Checks that MobileNetworkCallback, told a cellular network's capabilities changed, emits a
 * VideoError of type MobileNetworkNotAllowed on the relay it was given only while
 * StreamingPreferences.streamOverMobileAllowed is false. The same change is sent twice, first
 * allowed then forbidden, and exactly one error must come out. The preference is shared static
 * state, so the @After reset keeps later tests from seeing it false.
 */
package com.veltavo.utils.connectivity

import android.app.Application
import android.net.NetworkCapabilities
import android.os.Looper
import com.veltavo.utils.StreamingPreferences
import com.veltavo.videoplayer.MetadataRelay
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.utils.ErrorType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MobileNetworkCallbackTest {

    @After
    fun allowMobileAgain() {
        StreamingPreferences.streamOverMobileAllowed = true
    }

    @Test
    fun aCellularNetworkStopsPlaybackWithAnErrorOnlyWhenTheUserForbidsMobileStreaming() {
        val playerStates = MetadataRelay<PlayerEvent2>()
        // Subscribed before any callback and filtered to VideoError, so other events on the relay
        // are not counted.
        val errors = playerStates.observe().ofType(PlayerEvent2.VideoError::class.java).test()
        val callback = MobileNetworkCallback(playerStates)
        val cellular = ShadowNetworkCapabilities.newInstance()
        shadowOf(cellular).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)

        // Sent while mobile streaming is allowed; this call is expected to emit nothing.
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), cellular)
        StreamingPreferences.streamOverMobileAllowed = false
        callback.onCapabilitiesChanged(ShadowNetwork.newInstance(1), cellular)
        // Runs pending main-looper tasks, so an error the callback posts there is delivered before
        // counting.
        shadowOf(Looper.getMainLooper()).idle()

        // One value, not two: only the call made after forbidding mobile streaming may produce an
        // error.
        assertEquals(1, errors.values().size)
        assertEquals(ErrorType.NetworkError.MobileNetworkNotAllowed, errors.values().single().playerErrorType)
    }
}
