/*
 * Names the two states of a timer: stopped or running.
 */
package com.pelmera.psm.utility.instrumentation

enum class TimerState {
    STOPPED,
    RUNNING
}
