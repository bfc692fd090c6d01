package com.veltavo.luna.templateengine.scroll

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.presentation.models.ScrollEvent
import com.veltavo.luna.presentation.models.UiEvent

/**
 * Tracks vertical scrolling of a page's RecyclerView and exposes it as LiveData.
 */
interface PageScrollController {
    val scrollEvents: LiveData<ScrollEvent>
    var isEnabled: Boolean

    /**
     * The current vertical scroll position of the page.
     */
    val scrollPosition: Int

    val scrollState: LiveData<UiEvent>

    /**
     * Programmatically scroll the recyclerview at [positionY].
     */
    fun scrollTo(positionY: Int)

    /**
     * attach and detach take the RecyclerView so listeners can be added and removed on the same
     * view.
     */
    fun attach(recyclerView: RecyclerView)
    fun detach(recyclerView: RecyclerView)
}
