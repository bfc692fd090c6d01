/*
 * Checks that DialogLauncher, shown from an activity host, starts the dialog activity for a result
 * with the request code it was given. It also checks that the dialog built from the captured
 * intent reads the title, the absent message and the cancel flag from that intent, and answers
 * with the clicked button. The host is only built, never set up.
 */
package com.veltavo.luna.presentation.dialog

import android.app.Activity
import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.veltavo.luna.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DialogLauncherTest {

    /**
     * An empty subclass gives Robolectric a concrete DialogActivity to build from the intent the
     * launcher started.
     */
    class ConfirmDialog : DialogActivity()

    @Test
    fun dialogGetsTheLaunchersResourcesAndAnswersWithTheClickedButton() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).get()

        DialogLauncher(ConfirmDialog::class.java).show(
            DialogLauncher.Host.ActivityHost(host),
            requestCode = 7,
            title = R.string.error_message,
            isCancelable = false
        )

        val started = shadowOf(host).nextStartedActivityForResult
        assertEquals(7, started.requestCode)
        /**
         * Building the dialog with the captured intent is what lets it read the launcher's extras.
         * No message was passed, so messageRes is expected to stay null.
         */
        val dialog = Robolectric.buildActivity(ConfirmDialog::class.java, started.intent).get()
        assertEquals(R.string.error_message, dialog.titleRes)
        assertNull(dialog.messageRes)
        assertFalse(dialog.cancelable)

        dialog.onNeutralClicked()

        assertEquals(Activity.RESULT_OK, shadowOf(dialog).resultCode)
        /**
         * The neutral button is expected to answer with 2 under "keyResult". The -1 is only the
         * fallback getIntExtra returns when the extra is missing.
         */
        assertEquals(2, shadowOf(dialog).resultIntent.getIntExtra("keyResult", -1))
    }
}
