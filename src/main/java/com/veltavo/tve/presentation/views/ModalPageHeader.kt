/*
 * Inflates its layout into itself when it is built, and lets the owner supply one close action
 * that runs on each tap of the close button.
 */
package com.veltavo.tve.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.veltavo.tve.databinding.ModalPageHeaderBinding

/**
 * Header of a modal page (component_modal_page_header): its close button runs the close action.
 */
class ModalPageHeader @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    fun interface OnCloseAction {
        fun onClose()
    }

    private val binding = ModalPageHeaderBinding.inflate(LayoutInflater.from(context), this, true)

    fun setOnClose(action: OnCloseAction) {
        // Each call replaces the previous click listener, so only the latest action runs.
        binding.closeButton.setOnClickListener { action.onClose() }
    }
}
