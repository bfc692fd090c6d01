package com.veltavo.tve.ui.components.views.article

/** The CSS text decorations an article style can set. */
enum class TextDecoration {
    NoDecoration
}
