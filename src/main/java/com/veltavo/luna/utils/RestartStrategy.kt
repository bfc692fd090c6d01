/*
 * Strategy deciding when, and whether, a supplied restart action runs.
 */
package com.veltavo.luna.utils

interface RestartStrategy {
    fun restart(doRestart: () -> Unit)
}
