package com.veltavo.tve.ui.components.views.article

/** A font family an article's CSS loads from a bundled font file. */
data class FontFace(val family: String, val file: String)
