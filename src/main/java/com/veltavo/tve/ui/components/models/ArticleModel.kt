package com.veltavo.tve.ui.components.models

/** An article to show: its header and its body HTML, styled (Rich) or shown as it is (Plain). */
data class ArticleModel(
    val header: String,
    val body: String,
    val contentType: ContentType
) {
    enum class ContentType { Rich, Plain }
}
