/*
 * A layout that shows a text view clamped to a collapsed line count and a button that toggles it
 * to an expanded count. Each tap flips the state, relabels the button and sends a click event
 * through the injected EventTracker. Both line counts and whether the button shows are read once
 * from styled attributes at construction. Later callers can change the collapsed count with
 * setCollapsedLines, restore the styled one with resetCollapsedLines, or use limitLines to set a
 * line cap directly and hide the button.
 */
package com.veltavo.tve.ui

import android.content.Context
import android.content.res.Configuration
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.TextViewCompat
import com.veltavo.ahcgo.R
import com.veltavo.tve.ResourceStyleables
import com.veltavo.tve.databinding.ExpandableTextViewBinding
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.ui.components.utils.ElementType
import org.koin.core.KoinComponent
import org.koin.core.inject

class ExpandableTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs, defStyleAttr), KoinComponent {

    /**
     * Inflated with this view as parent, so the bound text view and button become children of this
     * layout.
     */
    private val binding = ExpandableTextViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * Refers to the same view as binding.expandButton; reassigning it does not change which view
     * gets the click listener or the more/less labels.
     */
    var moreButton: AppCompatTextView = binding.expandButton

    val eventManager: EventTracker by inject()

    /**
     * Decides which way a tap toggles and whether setCollapsedLines applies its count at once.
     */
    private var isExpanded: Boolean = false

    private var collapsedMaxLines = 2
    private var expandedMaxLines = 10
    /**
     * Keeps the attribute value so resetCollapsedLines can undo any setCollapsedLines call.
     */
    private var styledCollapsedMaxLines = 2

    private var expandOptionVisible = true

    init {
        val styledAttributes = context.obtainStyledAttributes(
            attrs,
            ResourceStyleables.ExpandableTextView
        )

        // Must run before the next line so the styled copy holds the attribute value, not the
        // field's default.
        setLinesCollapsed(styledAttributes)
        styledCollapsedMaxLines = collapsedMaxLines

        // Index 0 of the styleable controls whether the button is shown; it is shown when the
        // attribute is absent.
        expandOptionVisible =
            styledAttributes.getBoolean(0, true)

        binding.expandableTv.maxLines = collapsedMaxLines

        binding.expandButton.visibility = if (!expandOptionVisible) HIDDEN_VISIBILITY else View.VISIBLE

        // Recycled only after every attribute read, since the array can't be read once recycled.
        styledAttributes.recycle()

        setupClickListener()
    }

    private fun setLinesCollapsed(typedArray: TypedArray) {
        // Index 1 is the collapsed count (default 2) and index 2 the expanded count (default 10).
        collapsedMaxLines =
            typedArray.getInteger(1, 2)
        expandedMaxLines =
            typedArray.getInteger(2, 10)
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Registers a layout listener again so it runs on the next layout after the configuration
        // change.
        attachLayoutListener()
    }

    fun getExpandableText(): String = binding.expandableTv.text.toString()

    fun attachLayoutListener() {
        // The text view is made visible before the listener is registered so it takes part in the
        // coming layout pass.
        binding.expandableTv.visibility = View.VISIBLE
        binding.expandableTv.viewTreeObserver.addOnGlobalLayoutListener(
            ExpandableTextViewLayoutListener(
                binding = binding
            )
        )
    }

    fun setExpandableText(value: String) {
        binding.expandableTv.text = value
    }

    fun collapseText() {
        isExpanded = false
        // Uses the current collapsedMaxLines, so a count set earlier through setCollapsedLines
        // while expanded takes effect here.
        binding.expandableTv.maxLines = collapsedMaxLines
        binding.expandButton.text = context.getString(R.string.more_text)
    }

    fun expandText() {
        isExpanded = true
        binding.expandableTv.maxLines = expandedMaxLines
        binding.expandButton.text = context.getString(R.string.less_text)
    }

    fun trackElementClick(elementType: String) {
        // Reads the label at call time; onExpandClicked calls this after toggling, so the new
        // label is reported.
        val label = binding.expandButton.text.toString()
        eventManager.trackClick(
            ClickEventPayload(
                element = elementType,
                targetText = label
            )
        )
    }

    /**
     * Sets the cap directly without touching isExpanded or the stored counts, so a later
     * collapseText or expandText replaces it.
     */
    fun limitLines(maxLines: Int) {
        binding.expandableTv.maxLines = maxLines
        binding.expandButton.visibility = HIDDEN_VISIBILITY
    }

    fun setCollapsedLines(lines: Int) {
        collapsedMaxLines = lines
        // While expanded, the new count is only stored and is applied at the next collapse.
        if (!isExpanded) binding.expandableTv.maxLines = lines
    }

    fun resetCollapsedLines() {
        setCollapsedLines(styledCollapsedMaxLines)
    }

    fun setDescriptionTextStyle(@StyleRes textAppearance: Int) {
        TextViewCompat.setTextAppearance(binding.expandableTv, textAppearance)
    }

    fun setExpandOptionTextStyle(@StyleRes textAppearance: Int) {
        TextViewCompat.setTextAppearance(binding.expandButton, textAppearance)
    }

    /**
     * The description's ellipsis is drawn by its TextView in the colour its text appearance gives,
     * which is the default, so nothing is overridden here.
     */
    fun useDefaultEllipsisColor() = Unit

    /**
     * The expand option is its own view, coloured by its text appearance (the default).
     */
    fun useDefaultExpandSpanColor() = Unit

    fun setupClickListener() {
        binding.expandButton.setOnClickListener { onExpandClicked(this@ExpandableTextView, it) }
    }

    companion object {
        private const val HIDDEN_VISIBILITY = View.GONE

        /**
         * The element reported matches the button's new state: tapping while expanded collapses
         * the text and reports MORE, while tapping while collapsed expands it and reports LESS.
         */
        private fun onExpandClicked(expandableTextView: ExpandableTextView, view: View) {
            if (expandableTextView.isExpanded) {
                expandableTextView.collapseText()
                expandableTextView.trackElementClick(ElementType.MORE.value)
            } else {
                expandableTextView.expandText()
                expandableTextView.trackElementClick(ElementType.LESS.value)
            }
        }
    }
}
