/*
 * Contract for a controller that reports scroll events and scroll state as LiveData, can be
 * enabled or disabled, scrolls to a vertical position, and attaches to or detaches from a nullable
 * RecyclerView.
 */
package com.veltavo.luna.templateengine.scroll

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.presentation.models.ScrollEvent
import com.veltavo.luna.presentation.models.UiEvent

interface PageScrollController {
    fun getScrollEvents(): LiveData<ScrollEvent>

    fun isEnabled(): Boolean

    fun setEnabled(enabled: Boolean)

    fun getScrollPosition(): Int

    fun getScrollState(): LiveData<UiEvent?>

    fun scrollTo(positionY: Int)

    fun attach(recyclerView: RecyclerView?)
    fun detach(recyclerView: RecyclerView?)
}
