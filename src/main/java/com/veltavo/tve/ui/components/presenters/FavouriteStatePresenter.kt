/*
 * Publishes a favourite flag only when it belongs to the currently selected id.
 */
package com.veltavo.tve.ui.components.presenters

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

class FavouriteStatePresenter {
    private var selectedId: String? = null

    private val _isFavourite = MutableLiveData<Boolean>()

    val isFavourite: LiveData<Boolean>
        get() = _isFavourite

    fun updateFavourite(id: String?, isFav: Boolean) {
        // Before setSelectedId is called, selectedId is null, so only a null id gets through. For
        // example, after setSelectedId("a"), updateFavourite("b", true) is ignored.
        if (id == selectedId) {
            _isFavourite.value = isFav
        }
    }

    fun setSelectedId(id: String) {
        selectedId = id
    }
}
