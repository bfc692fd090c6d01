/*
 * Checks that the New Relic reporter, with no key available, leaves the agent unstarted and still
 * forwards each start, error and breadcrumb call to the next reporter in its chain.
 */
package com.veltavo.tve.data.reporting

import android.app.Application
import org.robolectric.RuntimeEnvironment
import com.newrelic.agent.android.NewRelic
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NewRelicReporterTest {

    /**
     * Records each call as a short string, so the test can assert which calls arrived and in what
     * order.
     */
    private class Recorder : ErrorReporter {
        val calls = mutableListOf<String>()
        override fun start() { calls += "start" }
        override fun reportError(throwable: Throwable, attributes: Map<String, Any?>) { calls += "error ${throwable.message}" }
        override fun recordBreadcrumb(message: String, attributes: Map<String, Any?>) { calls += "crumb $message" }
    }

    @Test
    fun withoutAKeyTheAgentStaysOffAndTheChainStillRuns() {
        val next = Recorder()
        val reporter = NewRelicReporter(RuntimeEnvironment.getApplication(), next)

        reporter.start()
        reporter.reportError(IllegalStateException("boom"), emptyMap())
        reporter.recordBreadcrumb("page", emptyMap())

        // The key comes back empty, and the agent is confirmed off on the next line.
        assertEquals("", reporter.getNewRelicKey())
        assertFalse(NewRelic.isStarted())
        // List equality shows that each of the three calls was forwarded exactly once and in call
        // order.
        assertEquals(listOf("start", "error boom", "crumb page"), next.calls)
    }
}
