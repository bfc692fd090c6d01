/*
 * Wraps a subclass-supplied child view in a FrameLayout, adding it once at construction.
 * Subclasses push a model of type T through bind and reuse injected helpers for click tracking,
 * impression tracking and the badging check.
 */
package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.veltavo.tve.eventmanager.componenteventtriggers.ImpressionEventTrigger
import com.veltavo.tve.eventmanager.screeneventtriggers.WidgetEventTracker
import com.veltavo.tve.eventmanager.screeneventtriggers.WidgetItemClickType
import com.veltavo.tve.presentation.badge.BadgingUseCase
import org.koin.core.KoinComponent
import org.koin.core.inject

abstract class BaseComponentView<T>
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr), KoinComponent {

    abstract fun bind(model: T)
    abstract fun getBindingView(): View

    /**
     * Resolved from Koin lazily through inject(), so the lookup happens on first use rather than
     * during construction.
     */
    private val widgetItemClickEvent: WidgetEventTracker by inject()
    val impressionTracker: ImpressionEventTrigger by inject()
    private val badgingUseCase: BadgingUseCase by inject()

    init {
        // Runs during base construction, before subclass property initializers, so getBindingView
        // must not depend on subclass fields that are set later.
        addView(getBindingView())
    }

    /**
     * Asks BadgingUseCase on every call, so the answer is never cached here.
     */
    fun showsBadge(): Boolean = badgingUseCase.isBadgingEnabled()

    /**
     * Forwards the click type unchanged; the first call is what resolves the injected tracker.
     */
    fun trackItemClick(widgetItemClickType: WidgetItemClickType) {
        widgetItemClickEvent.trackWidgetItemClick(widgetItemClickType)
    }
}
