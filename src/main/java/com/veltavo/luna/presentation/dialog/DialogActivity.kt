/*
 * Base activity for dialog screens: it reads optional string resource ids and a cancelable flag
 * from its launching intent, and reports the user's choice back as a result. The DialogListener
 * callbacks map negative, positive, neutral and cancel to 0, 1, 2 and 3. The choice is stored in
 * the "keyResult" extra, always under RESULT_OK.
 */
package com.veltavo.luna.presentation.dialog

import android.content.Intent
import com.veltavo.luna.presentation.BaseActivity

abstract class DialogActivity() : BaseActivity(), DialogListener {
    val titleRes by lazy { intent.resolveResourceExtra("keyTitle") }
    val messageRes by lazy { intent.resolveResourceExtra("keyMessage") }
    val positiveButtonRes by lazy { intent.resolveResourceExtra("keyPositiveButton") }
    val negativeButtonRes by lazy { intent.resolveResourceExtra("keyNegativeButton") }
    val neutralButtonRes by lazy {intent.resolveResourceExtra("keyNeutralButton") }

    /**
     * The dialog stays cancelable unless the launcher explicitly passed false.
     */
    val cancelable by lazy { intent.getBooleanExtra("keyIsCancelable", true) }

    // -1 marks an extra that was not supplied
    private fun Intent.resolveResourceExtra(key: String): Int? =
        getIntExtra(key, -1).takeIf { it != -1 }

    fun finishWithResult(result: Int) {
        setResult(
            RESULT_OK,
            Intent().apply {
                putExtra("keyResult", result)
            }
        )
    }

    override fun onNegativeClicked() = finishWithResult(0)
    override fun onPositiveClicked() = finishWithResult(1)
    override fun onNeutralClicked() = finishWithResult(2)
    override fun onCanceled() = finishWithResult(3)
}
