/*
 * Connects a CastPresenter to the CastInteractor that receiver.startCastDependencies sets up, and
 * checks the casting state, device names and status it relays across one session start and end.
 * The session is driven by hand through the receiver's session listener. Idling the main Looper
 * runs the queued main-thread work between steps. CastDependencies.release in the teardown clears
 * what startCastDependencies set up.
 */
package com.veltavo.cast

import android.app.Application
import android.os.Looper
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaQueueItem
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.player.cast.interactor.CastInteractor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastPresenterTest {
    private val receiver = CastReceiverStandIn(deviceName = "Kitchen")

    @After
    fun stopCastKoin() = CastDependencies.release()

    @Test
    fun relaysTheCastSessionOfTheInteractorToThePlayer() {
        receiver.startCastDependencies(RuntimeEnvironment.getApplication())
        val interactor = CastInteractor.getInteractor()
        val presenter = CastPresenter(interactor)
        // All three streams are subscribed before any session activity, so every value is
        // captured.
        val casting = presenter.observeCastingState().test()
        val deviceNames = presenter.observeDeviceNames().test()
        val status = presenter.observeStatus().test()
        // Neither this call nor connect(null) adds a casting value, since the casting stream ends
        // up holding only the session's true and false.
        presenter.disconnect()
        interactor.connect(null)

        receiver.startSession()
        shadowOf(Looper.getMainLooper()).idle()
        // The queue item and stream position are set before onSessionEnding, so the ending session
        // reports a last position of 12_000 ms.
        val item = mock(MediaQueueItem::class.java)
        `when`(item.media).thenReturn(MediaInfo.Builder("show-1").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).build())
        `when`(receiver.remoteMediaClient.currentItem).thenReturn(item)
        `when`(receiver.remoteMediaClient.approximateStreamPosition).thenReturn(12_000L)
        receiver.sessionListener!!.onSessionEnding(receiver.session)
        receiver.sessionListener!!.onSessionEnded(receiver.session, 0)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(true, false), casting.values())
        // distinct() is applied because the device name may be reported more than once.
        assertEquals(listOf(CastEventObserver.CastEvent.DeviceName("Kitchen")), deviceNames.values().distinct())
        assertEquals(listOf(CastEventObserver.CastEvent.Position(12_000L)), status.values())
    }
}
