package com.veltavo.luna.mobile.presentation.dialog

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.veltavo.luna.presentation.dialog.DialogActivity

/**
 * The mobile dialog screen that DialogLauncher opens: shows the title, message and buttons from
 * the intent extras and finishes with the clicked button as its result.
 */
class LunaDialogActivity : DialogActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AlertDialog.Builder(this).apply {
            titleRes?.let { setTitle(it) }
            messageRes?.let { setMessage(it) }
            positiveButtonRes?.let { setPositiveButton(it) { _, _ -> onPositiveClicked(); finish() } }
            negativeButtonRes?.let { setNegativeButton(it) { _, _ -> onNegativeClicked(); finish() } }
            neutralButtonRes?.let { setNeutralButton(it) { _, _ -> onNeutralClicked(); finish() } }
            setCancelable(cancelable)
            setOnCancelListener { onCanceled(); finish() }
        }.show()
    }
}
