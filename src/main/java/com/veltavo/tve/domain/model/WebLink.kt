package com.veltavo.tve.domain.model

/**
 * A web page to open in the app's web view.
 */
data class WebLink(
    val url: String,
    val title: String,
    val alias: String,
)
