package com.veltavo.tve.extensions

import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatTextView
import com.veltavo.ahcgo.R

/**
 * A collection of extension functions for View and derivative classes.
 */

fun View.setAccessibleFullScreenDescription(isChecked: Boolean) {
    // A checked state means full screen is on, so the description names the action that turns it
    // off.
    this.contentDescription =
        context.resources.getString(
            if (isChecked)
                R.string.full_screen_off_acc_name
            else
                R.string.full_screen_on_acc_name
        )
}

/**
 * Clicks on this view are forwarded to the given view's click handling.
 */
fun View.setOnClickDelegate(view: View) {
    setOnClickListener { view.performClick() }
}

fun View.setRoundedBackground(
    @ColorInt backgroundColor: Int,
    cornerRadius: Float
) {
    val drawable = GradientDrawable().apply {
        setShape(GradientDrawable.RECTANGLE)
        setColor(backgroundColor)
        setCornerRadius(cornerRadius)
    }
    background = drawable
}

fun AppCompatTextView.setMessageText(
    message: String,
    @ColorInt textColor: Int,
    textSize: Float
) {
    text = message
    setTextColor(textColor)
    // The size is taken in raw pixels, not scaled units, so callers must pass a pixel value.
    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
}

/**
 * Sets the given message text, color and size. If the given delay is not 0, posts a delayed
 * announcement of the message on the main thread. Otherwise, the message is announced immediately.
 *
 * @param message The message to display and announce for accessibility.
 * @param textColor The color of the text.
 * @param textSize The size of the text.
 * @param delayForAnnounced Time frame to announce message with delay.
 */
fun AppCompatTextView.setAnnouncedMessage(
    message: String,
    @ColorInt textColor: Int,
    textSize: Float,
    delayForAnnounced: Long
) {
    text = message
    // The description mirrors the text so screen readers read the same message.
    contentDescription = text
    setTextColor(textColor)
    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
    // A delay of exactly 0 announces at once; any other value defers the announcement through the
    // main looper.
    if (delayForAnnounced == 0L) {
        announceForAccessibility(text)
    } else {
        // Announce later on the main thread.
        Handler(Looper.getMainLooper()).postDelayed(
            { announceText() },
            delayForAnnounced
        )
    }
}

private fun AppCompatTextView.announceText() {
    announceForAccessibility(text)
}
