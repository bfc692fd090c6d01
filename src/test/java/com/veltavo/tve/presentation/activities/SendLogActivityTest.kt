/*
 * Checks that SendLogActivity shows the text passed in its "exception" extra and finishes when the
 * retry button is tapped.
 */
package com.veltavo.tve.presentation.activities

import android.app.Application
import android.content.Intent
import android.widget.TextView
import com.veltavo.ahcgo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SendLogActivityTest {

    @Test
    fun showsTheCrashMessageAndLeavesOnRetry() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SendLogActivity::class.java)
            .putExtra("exception", "boom")
        // Robolectric's setup runs create, start and resume with this intent, so the activity
        // reads the extra as it would on a real launch.
        val activity = Robolectric.buildActivity(SendLogActivity::class.java, intent).setup().get()

        assertEquals("boom", activity.findViewById<TextView>(R.id.error_message).text.toString())
        // performClick runs the button's click listener synchronously, so isFinishing can be
        // checked straight after it.
        activity.findViewById<TextView>(R.id.retry_button).performClick()
        assertTrue(activity.isFinishing)
    }
}
