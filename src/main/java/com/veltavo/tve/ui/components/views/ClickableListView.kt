package com.veltavo.tve.ui.components.views

import android.content.Context
import android.util.AttributeSet
import com.veltavo.luna.utils.SingleLiveEvent

/**
 * ClickableListView represents a list view that provides click events on its items
 */
abstract class ClickableListView<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ClickableComponent<List<T>>(context, attrs, defStyleAttr) {

    /**
     * Every click is posted as the item paired with its index. Being a SingleLiveEvent, each click
     * is meant for one delivery only.
     */
    private val clickEventStream: SingleLiveEvent<Pair<T, Int>> by lazy { SingleLiveEvent<Pair<T, Int>>() }

    /**
     * Listener that publishes item clicks to the click event stream
     */
    private val onItemClickListener: OnItemClickListener<T> by lazy { ItemClickAdapter(this) }

    val itemClickListener: OnItemClickListener<T>
        get() = onItemClickListener

    /**
     * Default adapter for OnItemClickListener
     */
    private class ItemClickAdapter<S>(val navigationField: ClickableListView<S>) : OnItemClickListener<S> {
        override fun onItemClick(itemModel: S, itemIndex: Int) {
            // postValue lets clicks be published from any thread, and only the last value before
            // the main thread runs is delivered.
            navigationField.clickEventStream.postValue(itemModel to itemIndex)
        }
    }
}
