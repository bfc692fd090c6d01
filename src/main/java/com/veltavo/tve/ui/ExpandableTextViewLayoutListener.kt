package com.veltavo.tve.ui

import android.view.View
import android.view.ViewTreeObserver
import com.veltavo.tve.databinding.ExpandableTextViewBinding

/**
 * Waits for the text's first layout, then shows the more/less button only when the text does not
 * fit in the collapsed lines; listens once.
 */
class ExpandableTextViewLayoutListener(
    private val binding: ExpandableTextViewBinding
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val textView = binding.expandableTv
        textView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val layout = textView.layout ?: return
        val lastLine = layout.lineCount - 1
        val isTruncated = lastLine >= 0 && (layout.getEllipsisCount(lastLine) > 0 || layout.lineCount > textView.maxLines)
        binding.expandButton.visibility = if (isTruncated) View.VISIBLE else View.GONE
    }
}
