/*
 * Shows a dialog through DialogLauncher from a bare FragmentActivity host, then takes the intent
 * the launcher started for a result. That intent starts LunaDialogActivity, and the test clicks
 * the negative button of the AlertDialog the activity shows. The activity must finish with
 * RESULT_OK and a "keyResult" extra of 0.
 */
package com.veltavo.luna.mobile.presentation.dialog

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import com.veltavo.luna.R
import com.veltavo.luna.presentation.dialog.DialogLauncher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LunaDialogActivityTest {

    @Test
    fun showsTheLaunchersDialogAndFinishesWithTheClickedButton() {
        // Created but not set up; the launcher only needs it to start an activity.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).get()
        DialogLauncher(LunaDialogActivity::class.java).show(
            DialogLauncher.Host.ActivityHost(host),
            requestCode = 3,
            message = R.string.error_message,
            positiveButton = android.R.string.ok,
            negativeButton = android.R.string.cancel
        )
        // The launcher starts the dialog activity for a result, so the intent is read from the
        // for-result queue.
        val intent = shadowOf(host).nextStartedActivityForResult.intent

        val activity = Robolectric.buildActivity(LunaDialogActivity::class.java, intent).setup().get()
        // The dialog the activity showed during setup is the latest one Robolectric recorded.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Lets work posted by the click run before the result is checked.
        shadowOf(Looper.getMainLooper()).idle()

        // The result code is RESULT_OK even for the negative button; the button is told apart by
        // the extra, 0 here, with -1 meaning it is missing.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(0, shadowOf(activity).resultIntent.getIntExtra("keyResult", -1))
        assertTrue(activity.isFinishing)
    }
}
