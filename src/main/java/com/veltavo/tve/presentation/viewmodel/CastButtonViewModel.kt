package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.veltavo.tve.cast.CastContextProvider
import com.veltavo.tve.eventmanager.componenteventtriggers.CastStateListener2
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastStateListener

/**
 * State of the cast button: follows the cast context's cast state and reports state changes and
 * clicks to the cast state listener. Without a cast context the button stays unavailable.
 */
class CastButtonViewModel(
    castContextProvider: CastContextProvider,
    private val castStateListener: CastStateListener2,
) : ViewModel() {

    val castContext: CastContext? = castContextProvider.getCastContext()

    private val states = MutableLiveData(
        castContext?.castState?.toCastConnectionState() ?: CastButtonState.UNAVAILABLE
    )
    val castButtonStates: LiveData<CastButtonState> = states

    private val castContextListener = CastStateListener { castState ->
        states.value = castState.toCastConnectionState()
        castStateListener.onCastStateChanged(castState)
    }

    init {
        castContext?.addCastStateListener(castContextListener)
    }

    fun onClick() {
        castStateListener.onCastClicked()
    }

    override fun onCleared() {
        super.onCleared()
        castContext?.removeCastStateListener(castContextListener)
    }

    enum class CastButtonState { UNAVAILABLE, NOT_CONNECTED, CONNECTING, CONNECTED }
}
