/*
 * Checks that CrashReportHandler, given an uncaught exception it cannot report, starts
 * SendLogActivity carrying the exception's message and still passes the same throwable on to the
 * handler it wraps.
 */
package com.veltavo.tve.utils

import android.app.Application
import com.veltavo.tve.presentation.activities.SendLogActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CrashReportHandlerTest {

    @Test
    fun opensTheSendLogScreenAndHandsTheCrashOnWhenItCannotBeReported() {
        val app = RuntimeEnvironment.getApplication()
        var handled: Throwable? = null
        // The lambda stands in for the handler being wrapped; it records what it gets so the
        // hand-off can be checked.
        val handler = CrashReportHandler(app, Thread.UncaughtExceptionHandler { _, t -> handled = t })
        val crash = IllegalStateException("boom")

        // No logging tree is bound in this test, so reporting fails after the screen is opened.
        handler.uncaughtException(Thread.currentThread(), crash)

        // nextStartedActivity returns the oldest intent the application started.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(SendLogActivity::class.java.name, started.component?.className)
        // The crash travels by its message, so "boom" comes from crash.
        assertEquals("boom", started.getStringExtra("exception"))
        // assertSame checks identity: the wrapped handler must get the very object thrown, not an
        // equal one.
        assertSame(crash, handled)
    }
}
