/*
 * A layout-backed view that renders an error: it fills in the message, code and support text,
 * wires its buttons to an ErrorHandler, tints the icon and decides which button ends up with
 * focus. showError drives the whole flow in a fixed order through open hooks that subclasses can
 * override; most hooks receive the error code even where the base version ignores it. Child views
 * are looked up lazily and may be absent, so every access to them is null-safe. The view starts
 * hidden, and its measuring is delegated to a PlayerViewSizer.
 */
package com.veltavo.errors

import android.content.Context
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.text.HtmlCompat
import com.veltavo.common.isTvUiMode
import com.veltavo.playerview.PlayerViewSizer
import com.veltavo.videoplayer.AccessibilityStringIds
import com.veltavo.videoplayer.ColorIds
import com.veltavo.videoplayer.PlayerLayoutIds

@Suppress("TooManyFunctions")
open class ErrorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr),
    ErrorDisplay {
    /**
     * Click listeners read this at click time, so it can be set or replaced after showError has
     * run.
     */
    open var errorHandler: ErrorHandler? = null
    /**
     * Each child is found on first access and then cached, including a null result.
     */
    val icon: ImageView? by lazy { findViewById(PlayerLayoutIds.icon) }
    val backButton: View? by lazy { findViewById(PlayerLayoutIds.backButton) }
    val button: TextView? by lazy { findViewById(PlayerLayoutIds.button) }
    val castErrorButton: Button? by lazy { findViewById(PlayerLayoutIds.castErrorButton) }
    val messageText: TextView? by lazy { findViewById(PlayerLayoutIds.messageText) }
    val errorCodeText: TextView? by lazy { findViewById(PlayerLayoutIds.errorCodeText) }
    val supportText: TextView? by lazy { findViewById(PlayerLayoutIds.supportText) }

    private val measurer = PlayerViewSizer(this)

    init {
        // showError never changes this view's own visibility, so something else must make it
        // visible.
        visibility = View.GONE
    }

    override fun showError(
        messageResId: Int,
        showButton: Boolean,
        errorCode: String,
        isCasting: Boolean
    ) {
        setupButtonClickListener(errorCode)
        setupCastErrorButtonClickListener(errorCode)
        setupBackButtonClickListener(errorCode)

        val message = getStringById(messageResId)
        setMessage(message, errorCode)

        val errorFormat = AccessibilityStringIds.errorFormatter
        setErrorCode(errorFormat, errorCode)

        setButtonState(showButton, errorCode)

        val castErrorText: String = resources.getString(AccessibilityStringIds.castErrorText)
        setCastErrorButtonText(castErrorText)

        val supportUrl = AccessibilityStringIds.supportUrl
        setSupportText(supportUrl, errorCode)

        updateIconTint(showButton, errorCode)

        // Runs last because setButtonState and setCastErrorButtonText both request focus; this
        // call settles which button actually keeps it.
        updateCastErrorVisibility(isCasting, showButton, errorCode)
    }

    /**
     * The sizer turns the incoming specs into new ones, and ConstraintLayout then measures with
     * those.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measured = measurer.measure(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(measured.width, measured.height)
    }

    open fun setMessage(message: String, errorCode: String) {
        // In TV UI mode no movement method is set, so links in the HTML are shown but cannot be
        // activated; elsewhere links respond to taps.
        messageText?.movementMethod =
            if (context.isTvUiMode) null else LinkMovementMethod.getInstance()
        messageText?.text = message.toHtml()
    }

    /**
     * Compact mode separates block-level HTML elements with single line breaks.
     */
    fun String.toHtml(): Spanned =
        HtmlCompat.fromHtml(this, HtmlCompat.FROM_HTML_MODE_COMPACT)

    open fun setErrorCode(errorFormatterResId: Int, errorCode: String) {
        // The format resource takes the code as its only argument; for example a pattern "Error:
        // %s" with code "E42" gives "Error: E42".
        errorCodeText?.text = getFormattedString(errorFormatterResId, errorCode)
    }

    open fun setupButtonClickListener(errorCode: String) {
        button?.setOnClickListener { errorHandler?.onButtonClicked() }
    }

    open fun setupCastErrorButtonClickListener(errorCode: String) {
        castErrorButton?.setOnClickListener { errorHandler?.onCastErrorClicked() }
    }

    open fun setupBackButtonClickListener(errorCode: String) {
        backButton?.setOnClickListener { errorHandler?.onBackClicked() }
    }

    open fun setCastErrorButtonText(errorCode: String) {
        castErrorButton?.apply {
            text = getStringById(AccessibilityStringIds.castErrorText)
            requestFocus()
        }
    }

    open fun setButtonState(showButton: Boolean, errorCode: String) {
        button?.apply {
            // Only visibility follows showButton; the label is always the same resource, and focus
            // is requested even when the button is hidden.
            visibility = if (showButton) View.VISIBLE else View.GONE
            text = getStringById(AccessibilityStringIds.buttonText)
            requestFocus()
        }
    }

    open fun updateIconTint(showButton: Boolean, errorCode: String) {
        // The icon is tinted with the active colour when a button is offered and the inactive
        // colour otherwise; if the icon has no drawable, nothing happens.
        val colorId = if (showButton) ColorIds.active else ColorIds.inactive
        icon?.drawable?.let { drawable ->
            DrawableCompat.setTint(drawable, ContextCompat.getColor(context, colorId))
        }
    }

    open fun setSupportText(supportUrlResId: Int, errorCode: String) {
        supportText?.movementMethod = if (context.isTvUiMode) {
            null
        } else {
            LinkMovementMethod.getInstance()
        }
        supportText?.text = getStringById(supportUrlResId).toHtml()
    }

    /**
     * showError passes isCasting here, so while casting the cast button replaces the primary
     * button even when showButton is true.
     */
    fun updateCastErrorVisibility(
        showCastErrorButton: Boolean,
        showButton: Boolean,
        errorCode: String
    ) {
        if (showCastErrorButton) {
            button?.visibility = View.GONE
            castErrorButton?.visibility = View.VISIBLE
            castErrorButton?.requestFocus()
        } else {
            castErrorButton?.visibility = View.GONE
            // When not casting, focus goes back to the primary button only if it is shown.
            if (showButton) button?.requestFocus()
        }
    }

    /**
     * Both helpers resolve strings through this view's context.
     */
    fun getStringById(resId: Int): String {
        return context.getString(resId)
    }

    fun getFormattedString(resId: Int, argument: String): String {
        return context.getString(resId, argument)
    }
}
