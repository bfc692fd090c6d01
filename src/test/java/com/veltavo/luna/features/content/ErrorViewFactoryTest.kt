/*
 * Builds error overlays with ErrorViewFactory inside a FrameLayout and reads the text view and
 * retry button by their ids. One case checks that an HTTP failure's text names the error class and
 * status and that a retry click reaches the callback. The other checks the fallback text for a
 * failure with no message.
 */
package com.veltavo.luna.features.content

import android.app.Application
import android.widget.FrameLayout
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.veltavo.luna.R
import com.veltavo.luna.mappers.LunaError
import com.veltavo.luna.presentation.models.Failure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorViewFactoryTest {

    /**
     * A fresh parent per test instance, since JUnit creates a new instance for each test.
     */
    private val parent = FrameLayout(RuntimeEnvironment.getApplication())

    @Test
    fun httpErrorShowsItsKindAndStatusAndRetryCallsBack() {
        var retries = 0
        // Only the class name and the 404 status show up in the asserted text.
        val error = LunaError.LunaClientError("not found", RuntimeException(), 404, "u", null, null, null)

        val view = ErrorViewFactory().createErrorOverlay(parent, Failure.HttpError(error)) { retries++ }

        val text = view.findViewById<TextView>(R.id.error_text).text.toString()
        assertTrue(text, text.contains("LunaClientError 404"))
        // One click must give exactly one callback, so retries goes from 0 to 1.
        view.findViewById<android.view.View>(R.id.retry_button).performClick()
        assertEquals(1, retries)
    }

    @Test
    fun unknownFailureWithoutMessageFallsBackToUnknownError() {
        // The exception has no message, which forces the "Unknown error" fallback.
        val view = ErrorViewFactory().createErrorOverlay(parent, Failure.Unknown(RuntimeException())) {}

        val text = view.findViewById<TextView>(R.id.error_text).text.toString()
        assertTrue(text, text.contains("Unknown error"))
    }
}
