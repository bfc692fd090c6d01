/*
 * Detects a remote-control key sequence and toggles the player debug view when the sequence
 * completes. onKeyEvent records key-downs in keyDownTimes and sends key-ups to handleKeyUp.
 * handleKeyUp checks each release against the first entry of pendingSteps, which is a working copy
 * of the provider's durationPatterns. A matching release removes that step, while a wrong key or a
 * too-short hold refills the list so matching starts over. buildInstructions turns the same
 * pattern list into readable steps.
 */
package com.veltavo.debugoverlay

import android.content.Context
import android.view.KeyEvent
import com.veltavo.videoplayer.R

internal class DebugViewTrigger(
    val debugViewTriggeringPatternProvider: DebugTriggerPatternProvider,
    private val playerDebugViewManager: PlayerDebugViewManager
) {

    // Steps of the trigger pattern that still have to be matched
    private val pendingSteps = mutableListOf<DebugTriggerPattern.DurationPattern>()

    // Key-down timestamps in milliseconds, by key code
    private val keyDownTimes = mutableMapOf<Int, Long>()

    /**
     * Fills pendingSteps before any key event arrives, since handleKeyUp reads its first entry.
     */
    init {
        resetSteps()
    }

    fun onKeyEvent(event: KeyEvent) {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> handleKeyDown(event.keyCode)
            KeyEvent.ACTION_UP -> handleKeyUp(event.keyCode)
        }
    }

    /**
     * Steps are numbered from 1, and hold steps show the duration cut to whole seconds, so a 2.5
     * second hold is shown as 2.
     */
    fun buildInstructions(context: Context): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append(context.getString(R.string.debug_view_instructions_title))
        debugViewTriggeringPatternProvider.durationPatterns.forEachIndexed { index, pattern ->
            val stepNumber = index + 1
            val instruction = if (pattern.duration > 0) {
                val stringTemplate = context.getString(R.string.hold_button_instruction)
                String.format(
                    stringTemplate,
                    stepNumber,
                    getKeyLabel(pattern.keyCode, context),
                    pattern.duration.toInt()
                )
            } else {
                val stringTemplate = context.getString(R.string.press_button_instruction)
                String.format(
                    stringTemplate,
                    stepNumber,
                    getKeyLabel(pattern.keyCode, context)
                )
            }
            stringBuilder.append(instruction)
        }
        return stringBuilder.toString()
    }

    /**
     * Key codes without a label fall back to their numeric value.
     */
    private fun getKeyLabel(keyCode: Int, context: Context): String {
        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> context.getString(R.string.dpad_up_key_label)
            KeyEvent.KEYCODE_DPAD_DOWN -> context.getString(R.string.dpad_down_key_down)
            KeyEvent.KEYCODE_DPAD_RIGHT -> context.getString(R.string.dpad_right_key_label)
            KeyEvent.KEYCODE_DPAD_LEFT -> context.getString(R.string.dpad_left_key_label)
            KeyEvent.KEYCODE_DPAD_CENTER -> context.getString(R.string.dpad_center_key_label)
            else -> keyCode.toString()
        }
    }

    /**
     * Only the first key-down is stored, so repeated key-downs while a button is held don't
     * restart the timer.
     */
    private fun handleKeyDown(keyCode: Int) {
        if (!keyDownTimes.containsKey(keyCode)) {
            keyDownTimes[keyCode] = System.currentTimeMillis()
        }
    }

    private fun handleKeyUp(keyCode: Int) {
        val pending = pendingSteps[0]

        if (pending.keyCode == keyCode) {
            // Seconds the key was held; zero when no key-down was recorded
            val keyDownTime = keyDownTimes[keyCode]
            val keyPressDuration = if (keyDownTime == null) {
                0.0f
            } else {
                (System.currentTimeMillis() - keyDownTime) / 1000.0f
            }

            // The hold must be strictly longer than the step's duration in seconds, and a duration
            // of zero accepts any press. Example: with steps [DPAD_UP hold 2, DPAD_CENTER press],
            // releasing UP after 2.5 s removes the first step, then releasing CENTER empties the
            // list, which refills it and toggles the view.
            if (pending.duration == 0.0f || keyPressDuration > pending.duration) {
                pendingSteps.removeAt(0)
                keyDownTimes.remove(keyCode)
                if (pendingSteps.isEmpty()) {
                    resetSteps()
                    playerDebugViewManager.toggleVisibility()
                }
            } else {
                // A too-short hold drops only this key's timestamp, but the whole sequence starts
                // again.
                keyDownTimes.remove(keyCode)
                resetSteps()
            }
        } else {
            // Releasing any other key abandons the sequence and forgets every stored key-down.
            keyDownTimes.clear()
            resetSteps()
        }
    }

    private fun resetSteps() {
        pendingSteps.clear()
        pendingSteps.addAll(debugViewTriggeringPatternProvider.durationPatterns)
    }
}
