package com.veltavo.tve.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** What a [VideoProgressBar] shows: the watched share in percent, and whether the change animates. */
data class VideoProgressState(
    val resumeSeconds: Int,
    val isAnimating: Boolean,
)

/**
 * Horizontal bar over a card's image that shows how much of the video was watched.
 */
class VideoProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal,
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        max = MAX_PROGRESS
    }

    fun setProgressState(state: VideoProgressState) {
        setProgress(state.resumeSeconds.coerceIn(0, MAX_PROGRESS), state.isAnimating)
    }

    companion object {
        const val MAX_PROGRESS = 100
    }
}
