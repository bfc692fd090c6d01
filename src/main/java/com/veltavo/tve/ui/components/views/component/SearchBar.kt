package com.veltavo.tve.ui.components.views.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.veltavo.tve.databinding.SearchBarBinding

/**
 * The search screen's input row: search icon, text field and a close button that clears the text.
 */
class SearchBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val binding: SearchBarBinding = SearchBarBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        binding.closeButton.setOnClickListener { binding.searchTextView.text?.clear() }
    }
}
