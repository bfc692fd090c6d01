package com.veltavo.tve.presentation.factories

import android.app.Application
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.veltavo.ahcgo.R
import com.veltavo.luna.presentation.models.Failure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The overlay shows the mapped failure texts and its retry button reloads; an empty page has no title. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorOverlayFactoryTest {

    @Test
    fun overlayShowsTheFailureAndRetries() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        var retried = false
        val overlay = ErrorOverlayFactory().createErrorOverlay(parent, Failure.Unknown(RuntimeException("x")), { retried = true })
        overlay.findViewById<View>(R.id.retry_button).performClick()

        assertTrue(retried)
        assertEquals("Something went wrong", overlay.findViewById<TextView>(R.id.error_title).text.toString())
        val empty = ErrorOverlayFactory().createErrorOverlay(parent, Failure.Empty, {})
        assertEquals(View.GONE, empty.findViewById<View>(R.id.error_title).visibility)
    }
}
