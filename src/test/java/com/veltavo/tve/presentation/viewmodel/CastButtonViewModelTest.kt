package com.veltavo.tve.presentation.viewmodel

import android.app.Application
import com.google.android.gms.cast.framework.CastState
import com.veltavo.player.cast.CastReceiverStandIn
import com.veltavo.tve.cast.CastContextProvider
import com.veltavo.tve.eventmanager.componenteventtriggers.CastStateListener2
import com.veltavo.tve.presentation.viewmodel.CastButtonViewModel.CastButtonState
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastButtonViewModelTest {

    private val events = mutableListOf<String>()
    private val listener = object : CastStateListener2 {
        override fun onCastStateChanged(castState: Int) { events += "state $castState" }
        override fun onCastClicked() { events += "click" }
    }

    @Test
    fun followsTheCastContextAndReportsChangesAndClicks() {
        val receiver = CastReceiverStandIn()
        `when`(receiver.castContext.castState).thenReturn(CastState.NOT_CONNECTED)
        val provider = mock(CastContextProvider::class.java)
        `when`(provider.getCastContext()).thenReturn(receiver.castContext)

        val viewModel = CastButtonViewModel(provider, listener)
        assertEquals(CastButtonState.NOT_CONNECTED, viewModel.castButtonStates.value)

        receiver.castStateListener!!.onCastStateChanged(CastState.CONNECTED)
        viewModel.onClick()

        assertEquals(CastButtonState.CONNECTED, viewModel.castButtonStates.value)
        assertEquals(listOf("state ${CastState.CONNECTED}", "click"), events)
    }

    @Test
    fun withoutACastContextTheButtonIsUnavailable() {
        val provider = mock(CastContextProvider::class.java)
        val viewModel = CastButtonViewModel(provider, listener)
        assertEquals(CastButtonState.UNAVAILABLE, viewModel.castButtonStates.value)
    }
}
