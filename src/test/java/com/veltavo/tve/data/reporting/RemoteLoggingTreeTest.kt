/*
 * Checks that the remote logging tree forwards log lines as breadcrumbs only after a config is
 * loaded, and drops lines below the level that config sets.
 */
package com.veltavo.tve.data.reporting

import android.util.Log
import com.google.gson.Gson
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.tve.domain.usecases.ConfigStore
import org.junit.Assert.assertEquals
import org.junit.Test

class RemoteLoggingTreeTest {

    private class RecordingReporter : ErrorReporter {
        val breadcrumbs = mutableListOf<String>()
        override fun start() = Unit
        override fun reportError(throwable: Throwable, attributes: Map<String, Any?>) = Unit
        override fun recordBreadcrumb(message: String, attributes: Map<String, Any?>) {
            // Records the logLevel attribute next to the message, so the test also sees the level
            // name the tree attaches.
            breadcrumbs += "${attributes["logLevel"]}:$message"
        }
    }

    @Test
    fun theLoadedConfigsLoggingLevelSetsWhatIsReported() {
        val reporter = RecordingReporter()
        val store = ConfigStore(Gson())
        val tree = RemoteLoggingTree(reporter, store)

        // This line is logged before any config is loaded, and the expected list shows it is
        // dropped.
        tree.log(Log.WARN, "before config")
        store.updateConfig(LunaConfig("c", "app", mapOf("features" to mapOf("logging" to mapOf("level" to Log.WARN)))))
        tree.log(Log.WARN, "after config")
        tree.log(Log.INFO, "below level")

        // Only the WARN line logged after the load survives, and its logLevel attribute arrives as
        // "Warn".
        assertEquals(listOf("Warn:after config"), reporter.breadcrumbs)
    }
}
