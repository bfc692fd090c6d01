/*
 * Keeps one saved layout-manager state with the item count it belongs to. Each saveState call
 * overwrites both values.
 */
package com.veltavo.tve.ui.components.views.contentgrid

import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView

class ListStateHolder(
    var previousListState: Parcelable? = null,
    var previousItemCount: Int = 0
) {
    fun isSameItemCount(currentItemCount: Int): Boolean {
        return currentItemCount == previousItemCount
    }

    fun saveState(count: Int, state: Parcelable?) {
        this.previousItemCount = count
        this.previousListState = state
    }

    // The saved scroll state is only restored while the item count is unchanged.
    fun restoreState(itemCount: Int, layoutManager: RecyclerView.LayoutManager?) {
        // Example: a state saved with 10 items is ignored when restoring with 12. A null layout
        // manager also skips the restore.
        if (isSameItemCount(itemCount) && layoutManager != null) {
            layoutManager.onRestoreInstanceState(previousListState)
        }
    }
}
