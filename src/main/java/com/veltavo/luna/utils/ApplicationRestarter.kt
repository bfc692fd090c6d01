package com.veltavo.luna.utils

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.veltavo.luna.data.LunaPersistentStore
import kotlin.system.exitProcess

class ApplicationRestarter(
    private val context: Context,
    private val persistentStore: LunaPersistentStore,
    private val componentNameProvider: ComponentNameProvider
) {
    private var restartStrategy: RestartStrategy = ImmediateRestartStrategy()

    /**
     * Relaunches the application's task, passing [bundle] as extras when it is not empty,
     * and then exits the current process.
     */
    fun restart(bundle: Bundle = Bundle()) = restartStrategy.restart {
        // Without a component name nothing happens: the store stays open and the process keeps
        // running.
        val componentName = componentNameProvider.provideComponentName() ?: return@restart

        // Closed before exitProcess, which skips normal teardown.
        persistentStore.close()

        // Clears the existing task so the relaunched activity becomes the new root.
        val intent = Intent.makeRestartActivityTask(componentName)

        if (!bundle.isEmpty) {
            intent.putExtras(bundle)
        }

        context.startActivity(intent)
        // Kills the process so all in-memory state is rebuilt from scratch on relaunch.
        exitProcess(0)
    }
}
