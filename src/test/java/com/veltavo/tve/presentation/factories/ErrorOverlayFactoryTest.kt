/*
 * Calls the factory directly with a themed context and a bare parent. It then reads the title and
 * clicks retry on the returned view.
 */
package com.veltavo.tve.presentation.factories

import android.app.Application
import android.view.ContextThemeWrapper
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
import java.io.IOException

/** A page that failed for want of a connection shows the network error overlay, whose button retries. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ErrorOverlayFactoryTest {

    @Test
    fun networkFailureOverlayRetries() {
        // The overlay is inflated against this AppCompat-themed wrapper rather than the bare
        // application.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat)
        var retried = false

        // Failure.Unknown wraps an IOException. The lambda sets retried, so the click's effect can
        // be observed.
        val view = ErrorOverlayFactory().createErrorOverlay(FrameLayout(context), Failure.Unknown(IOException())) { retried = true }

        // The expected title comes from resources, so the assertion follows string changes.
        assertEquals(context.getString(R.string.player_network_error_title), view.findViewById<TextView>(R.id.error_title).text)
        view.findViewById<TextView>(R.id.retry_button).performClick()
        assertTrue(retried)
    }
}
