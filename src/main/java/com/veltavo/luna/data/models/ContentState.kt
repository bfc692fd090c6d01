/*
 * Defines a closed set of three stateless singleton states: Idle, Ready and Empty.
 */
package com.veltavo.luna.data.models

sealed class ContentState {
    object Idle : ContentState()
    object Ready : ContentState()
    object Empty : ContentState()
}
