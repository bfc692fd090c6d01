/*
 * Styling values for one article text role, which ArticleStyle turns into CSS, leaving out empty
 * strings, non-positive numbers and nulls.
 */
package com.veltavo.tve.ui.components.views.article

data class ArticleHtmlProps(
    var textColor: String = "",
    var backgroundColor: String = "",
    var fontFamily: String = "",
    var fontSize: Int = 0,
    var letterSpacing: Float = 0f,
    var lineSpacing: Float = 0f,
    var margin: Float? = null,
    var textDecoration: TextDecoration? = null
)
