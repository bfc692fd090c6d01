/*
 * Shows two toasts in a row through showToast and checks that the first one is cancelled while the
 * latest toast's message view holds the second string. It runs on the application context, with
 * Robolectric's ShadowToast tracking the toasts.
 */
package com.veltavo.tve.ui.components.views

import android.app.Application
import android.widget.TextView
import com.veltavo.ahcgo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ToastManagerTest {

    @Test
    fun aNewMessageToastReplacesTheOneShowing() {
        val context = RuntimeEnvironment.getApplication()

        showToast(context, R.string.player_error_generic)
        // Captured before the second call, because getLatestToast returns the newest toast from
        // then on.
        val first = ShadowToast.getLatestToast()
        showToast(context, R.string.player_error_network)

        assertTrue(shadowOf(first).isCancelled)
        // The toast carries its own view, so its text is read from R.id.message within that view.
        val shown = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.message)
        assertEquals(context.getString(R.string.player_error_network), shown.text.toString())
    }
}
