package com.veltavo.tve.ui.components.presenters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

/**
 * Pure helper for tracking the current value of a [LiveData] as compared to a known index.
 * Useful for tracking things like "is this specific play in a playlist selected"
 */
class SelectedItemTracker(private val playingVideoItemIndex: LiveData<Int>?): Observer<Int> {
    /**
     * postValue delivers on the main thread later, so observers do not see the change right away.
     */
    private var selectedMutable: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * NO_POSITION matches no playing index, so the item stays unselected until an index is set.
     */
    var selectedIndex: Int = RecyclerView.NO_POSITION
        set(value) {
            field = value
            updateSelection()
        }

    val selectedState: LiveData<Boolean> = selectedMutable

    override fun onChanged(t: Int) {
        updateSelection()
    }

    /**
     * Does nothing while the tracked LiveData is null or has no value yet.
     */
    fun updateSelection() = playingVideoItemIndex?.value?.let { playingIndex ->
        selectedMutable.postValue(playingIndex == selectedIndex)
    }
}
