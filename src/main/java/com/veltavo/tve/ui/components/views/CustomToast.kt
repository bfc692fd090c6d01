/*
 * Inflates the toast view anew on each show and keeps the last toast shown. So dismiss cancels
 * only the most recent toast, and does nothing if show has not run yet.
 */
package com.veltavo.tve.ui.components.views

import android.content.Context
import android.view.LayoutInflater
import android.widget.Toast
import com.veltavo.tve.databinding.ToastMessageBinding
import com.veltavo.tve.extensions.showToast

/** The app's message toast ([ToastMessageBinding]) showing [message]; [dismiss] cancels it. */
class CustomToast(private val context: Context, private val message: String) {

    private var toast: Toast? = null

    fun show() {
        val binding = ToastMessageBinding.inflate(LayoutInflater.from(context))
        binding.message.text = message
        toast = context.showToast(binding.root)
    }

    fun dismiss() {
        toast?.cancel()
    }
}
