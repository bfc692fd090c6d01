package com.veltavo.luna.presentation

import android.content.Context
import android.util.AttributeSet
import com.veltavo.luna.domain.models.NavBarItem

/**
 * The toolbar of the main (tabbed) activity; it keeps the nav bar item of the selected tab.
 */
open class LunaMainActivityToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LunaActivityToolbarBase(context, attrs, defStyleAttr) {

    var selectedItem: NavBarItem? = null
        private set

    open fun selectItem(navBarItem: NavBarItem) {
        selectedItem = navBarItem
    }
}
