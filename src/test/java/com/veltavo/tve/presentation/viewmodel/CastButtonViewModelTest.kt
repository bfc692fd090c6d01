package com.veltavo.tve.presentation.viewmodel

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.veltavo.tve.presentation.views.CastMediaRouteButton
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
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

    /**
     * Each listener callback is recorded as a string, so one equality check covers both the values
     * and the order of state changes and clicks.
     */
    private val events = mutableListOf<String>()
    private val listener = object : CastStateListener2 {
        override fun onCastStateChanged(castState: Int) { events += "state $castState" }
        override fun onCastClicked() { events += "click" }
    }

    // The toolbar's cast button takes its view model from Koin, shows the connected state and
    // reports its clicks.
    @Test
    fun theCastButtonFollowsItsViewModel() {
        val receiver = CastReceiverStandIn()
        `when`(receiver.castContext.castState).thenReturn(CastState.NOT_CONNECTED)
        val provider = mock(CastContextProvider::class.java)
        `when`(provider.getCastContext()).thenReturn(receiver.castContext)
        startKoin { modules(module { viewModel { CastButtonViewModel(provider, listener) } }) }
        try {
            val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
            val button = CastMediaRouteButton(activity)
            activity.setContentView(button)
            receiver.castStateListener!!.onCastStateChanged(CastState.CONNECTED)
            shadowOf(Looper.getMainLooper()).idle()
            button.performClick()
            assertEquals(View.VISIBLE, button.visibility)
            assertEquals(listOf("state ${CastState.CONNECTED}", "click"), events)
        } finally {
            stopKoin()
        }
    }

    @Test
    fun withoutACastContextTheButtonIsUnavailable() {
        // An unstubbed Mockito mock returns null from getCastContext, so the view model is built
        // with no cast context at all.
        val provider = mock(CastContextProvider::class.java)
        val viewModel = CastButtonViewModel(provider, listener)
        assertEquals(CastButtonState.UNAVAILABLE, viewModel.castButtonStates.value)
    }
}
