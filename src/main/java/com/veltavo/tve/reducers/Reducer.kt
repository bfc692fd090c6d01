/*
 * Keeps tooltip state in a mutable flow that starts at ToolTipState.Default and exposes only a
 * read-only StateFlow view of it, with the given coroutine context stored alongside.
 */
package com.veltavo.tve.reducers

import com.veltavo.tve.reducers.states.ToolTipState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.coroutines.CoroutineContext

internal class Reducer(
    val coroutineContext: CoroutineContext,
) {

    private val mutableState = MutableStateFlow<ToolTipState>(ToolTipState.Default)
    val state: StateFlow<ToolTipState> = mutableState.asStateFlow()
}
