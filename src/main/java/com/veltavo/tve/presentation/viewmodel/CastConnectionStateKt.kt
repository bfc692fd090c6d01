package com.veltavo.tve.presentation.viewmodel

// Maps a Cast SDK cast state value to the cast button state.
fun Int.toCastConnectionState(): CastButtonViewModel.CastButtonState = when (this) {
    // Values 2 to 4 map in order to not connected, connecting and connected; any other value,
    // including 1, counts as unavailable.
    2 -> CastButtonViewModel.CastButtonState.NOT_CONNECTED
    3 -> CastButtonViewModel.CastButtonState.CONNECTING
    4 -> CastButtonViewModel.CastButtonState.CONNECTED
    else -> CastButtonViewModel.CastButtonState.UNAVAILABLE
}
