package com.veltavo.luna.presentation.dialog

/**
 * Button and cancel callbacks of a dialog shown by DialogLauncher.
 */
interface DialogListener {
    fun onPositiveClicked()
    fun onNegativeClicked()
    fun onNeutralClicked()
    fun onCanceled()
}
