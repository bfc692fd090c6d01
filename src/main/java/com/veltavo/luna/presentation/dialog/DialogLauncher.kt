/*
 * Starts a given DialogActivity subclass for a result, packing optional string resource ids and a
 * cancelable flag into intent extras under the same keys DialogActivity reads. Callers wrap either
 * a fragment or an activity in a Host. show builds the intent from that host's context and routes
 * it through the host's own startActivityForResult, so the answer arrives in that host's
 * onActivityResult with the given request code.
 */
package com.veltavo.luna.presentation.dialog

import android.content.Context
import android.content.Intent
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class DialogLauncher(private val dialogActivityClass: Class<out DialogActivity>) {

    sealed class Host {
        abstract val context: Context
        abstract fun startActivityForResult(intent: Intent, requestCode: Int)

        class FragmentHost(private val fragment: Fragment) : Host() {
            // requireContext runs when the host is constructed, so a FragmentHost must be created
            // while the fragment is attached, otherwise construction throws.
            override val context: Context = fragment.requireContext()

            override fun startActivityForResult(intent: Intent, requestCode: Int) {
                fragment.startActivityForResult(intent, requestCode)
            }
        }

        class ActivityHost(private val activity: FragmentActivity) : Host() {
            override val context: FragmentActivity = activity

            override fun startActivityForResult(intent: Intent, requestCode: Int) {
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    private fun createIntent(
        context: Context,
        title: Int?,
        message: Int?,
        positiveButton: Int?,
        negativeButton: Int?,
        neutralButton: Int?,
        isCancelable: Boolean
    ) =
        Intent(context, dialogActivityClass).apply {
            // A null id is left out of the intent entirely, and DialogActivity reads a missing
            // extra back as null through its -1 default.
            title?.let {
                putExtra("keyTitle", it)
            }
            message?.let {
                putExtra("keyMessage", it)
            }
            positiveButton?.let {
                putExtra("keyPositiveButton", it)
            }
            negativeButton?.let {
                putExtra("keyNegativeButton", it)
            }
            neutralButton?.let {
                putExtra("keyNeutralButton", it)
            }
            putExtra("keyIsCancelable", isCancelable)
        }

    fun show(
        host: Host,
        requestCode: Int,
        @StringRes title: Int? = null,
        @StringRes message: Int? = null,
        @StringRes positiveButton: Int? = null,
        @StringRes negativeButton: Int? = null,
        @StringRes neutralButton: Int? = null,
        isCancelable: Boolean = true

    ) =
        host.startActivityForResult(
            createIntent(host.context, title, message, positiveButton, negativeButton, neutralButton, isCancelable),
            requestCode
        )

}
