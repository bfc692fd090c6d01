package com.veltavo.tve.ui.components.models

/**
 * The layout a content view is shown in; the default layout is the only one the app names.
 */
sealed class ViewType {
    object DefaultViewType : ViewType()
}
