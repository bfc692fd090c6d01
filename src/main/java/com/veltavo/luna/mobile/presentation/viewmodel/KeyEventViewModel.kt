/*
 * Relays key presses to collectors as pairs of a key code and an optional event.
 */
package com.veltavo.luna.mobile.presentation.viewmodel

import android.view.KeyEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

class KeyEventViewModel : ViewModel() {
    /**
     * With no replay or buffer, emit waits until every current subscriber takes the pair, and
     * pairs sent with no collector are dropped.
     */
    private val _keyEvents = MutableSharedFlow<Pair<KeyCode, KeyEvent?>>()
    val keyEvents: SharedFlow<Pair<KeyCode, KeyEvent?>> = _keyEvents
    /**
     * Launching lets non-suspending callers send; the returned Job tracks delivery.
     */
    fun sendKeyEvent(key: Int, event: KeyEvent?): Job =
        viewModelScope.launch {
            _keyEvents.emit(Pair(KeyCode(key), event))
        }
}
