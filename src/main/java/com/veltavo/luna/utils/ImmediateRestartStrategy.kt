/*
 * Runs the restart action at once, on the calling thread.
 */
package com.veltavo.luna.utils

internal class ImmediateRestartStrategy : RestartStrategy {

    override fun restart(doRestart: () -> Unit) {
        doRestart()
    }
}
