package com.veltavo.debugoverlay

import android.content.Context
import android.view.MotionEvent
import com.veltavo.videoplayer.R

/**
 * A detector for analyzing touch events and triggering the debug overlay based on predefined patterns.
 *
 * @param debugViewTriggeringPatternProvider Provides access to touch patterns used for matching user interactions.
 * @param playerDebugViewManager Manages the debug player view, allowing it to be enabled or disabled.
 *
 * This class listens to touch events, counts the number of touches,
 * and matches these against predefined patterns to determine if the debug overlay should be triggered.
 *
 */
internal class DebugTouchTriggerDetector(
    private val debugViewTriggeringPatternProvider: DebugTriggerPatternProvider,
    private val playerDebugViewManager: PlayerDebugViewManager
) {
    /**
     * touchCount counts pointer releases within one gesture. A gesture ends when every pointer is
     * lifted.
     */
    private var touchCount: Int = 0
    private val activePointerIds: MutableSet<Int> = mutableSetOf()
    private val remainingPatterns: MutableList<DebugTriggerPattern.TouchCountPattern> = mutableListOf()

    init {
        resetPatterns()
    }

    fun describeTriggers(context: Context): String {
        return StringBuilder().also {
            it.append(context.getString(R.string.debug_overlay_instructions_header))
            debugViewTriggeringPatternProvider.touchPatterns.forEachIndexed { index, pattern ->
                val message = String.format(
                    context.getString(R.string.debug_overlay_enable_disable_step_instruction),
                    index + 1,
                    pattern.touchCount
                )
                it.append(message)
            }
        }.toString()
    }

    fun onTouchEvent(event: MotionEvent) {
        val pointerId = event.getPointerId(event.actionIndex)
        when (event.actionMasked) {
            // Touch event starts
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> activePointerIds.add(pointerId)
            // Touch event cancelled
            MotionEvent.ACTION_CANCEL -> {
                activePointerIds.clear()
                touchCount = 0
            }
            // Touch event ends
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP -> {
                activePointerIds.remove(pointerId)
                // Every up event counts, so a three-finger tap that lifts all fingers gives a
                // count of 3.
                touchCount++
                if (activePointerIds.isEmpty()) {
                    // Send the current touch count, then reset touchCount
                    onTouchCountCompleted(touchCount)
                    touchCount = 0
                }
            }
        }
    }

    fun onTouchCountCompleted(touchNumbers: Int) {
        // Patterns must match in order. Any mismatch restarts the whole sequence, and the
        // mismatched count is not retried as the first step.
        if (remainingPatterns.isNotEmpty() && remainingPatterns[0].touchCount == touchNumbers) {
            remainingPatterns.removeAt(0)

            if (remainingPatterns.isEmpty()) {
                // Resets before toggling so the next sequence starts fresh.
                resetPatterns()
                playerDebugViewManager.toggleVisibility()
            }
        } else {
            resetPatterns()
        }
    }

    fun resetPatterns() {
        remainingPatterns.clear()
        remainingPatterns.addAll(debugViewTriggeringPatternProvider.touchPatterns)
    }
}
