/*
 * Builds an HTML page around rich text, putting CSS generated from optional header, body and link
 * props plus font-face declarations into a style block. getWrappedHTML drives the path: props go
 * through toCssProps into ordered maps, and getRuleCss renders each map as a rule.
 */
package com.veltavo.tve.ui.components.views.article

class ArticleStyle(val headerStyle: ArticleHtmlProps? = null,
                   val bodyStyle: ArticleHtmlProps? = null,
                   val urlStyle: ArticleHtmlProps? = null,
                   val fonts: List<FontFace> = listOf()) {

    /**
     * The style block comes before the rich text, which follows the head directly, and a null
     * style still emits an empty rule such as "a {}".
     */
    fun getWrappedHTML(richText: String): String {

        return StringBuilder()
                .append("<![CDATA[").append("<html>").append("<head>")
                .append("<style>").append(getFontFaceCss())
                .append(getRuleCss("a", toCssProps(urlStyle)))
                .append(getRuleCss("h2", toCssProps(headerStyle)))
                .append(getRuleCss("body", toCssProps(bodyStyle)))
                .append("</style></head>")
                .append(richText)
                .append("</html>")
                .toString()
    }

    private fun getFontFaceCss() = formatFontFaces(fonts)

    /**
     * The inner key shadows the selector; {color to #FF0000} under "h2" gives "h2
     * {color:#FF0000;}".
     */
    private fun getRuleCss(key: String, properties: Map<String, String>): String {
        return StringBuilder()
                .append("$key {")
                .apply {
                    properties.forEach { (key, value) ->
                        append("$key")
                        append(":")
                        append("$value")
                        append(";")
                    }
                }
                .append("}")
                .toString()
    }

    /**
     * LinkedHashMap keeps the declarations in this fixed order, and numbers are written bare, so
     * fontSize 16 gives font-size:16 and letterSpacing 1.5 gives letter-spacing:1.5.
     */
    private fun toCssProps(htmlProps: ArticleHtmlProps?): Map<String, String> {

        return LinkedHashMap<String, String>().apply {
            htmlProps?.let {
                if (it.textColor.isNotEmpty()) {
                    put("color", it.textColor)
                }
                if (it.backgroundColor.isNotEmpty()) {
                    put("background-color", it.backgroundColor)
                }
                if (it.fontFamily.isNotEmpty()) {
                    put("font-family", it.fontFamily)
                }
                if (it.fontSize > 0) {
                    put("font-size", it.fontSize.toString())
                }
                if (it.letterSpacing > 0f) {
                    put("letter-spacing", it.letterSpacing.toString())
                }
                if (it.lineSpacing > 0f) {
                    put("line-height", it.lineSpacing.toString())
                }
                // Margin is tested only for null, so a margin of 0 is still written.
                it.margin?.let { value ->
                    put("margin", value.toString())
                }
                it.textDecoration?.let { decoration ->
                    when (decoration) {
                        // The NoDecoration value becomes text-decoration:none.
                        TextDecoration.NoDecoration -> put("text-decoration", "none")
                    }
                }
            }
        }

    }

    private fun formatFontFaces(fonts: List<FontFace>): String {
        return StringBuilder().apply {
            fonts.forEach {
                val family = it.family
                val file = it.file
                append("@font-face").append(" {")
                append("font-family").append(":").append(family).append(";")
                append("src").append(":").append("url(\"font/%s\")".format(file)).append(";")
                append("}")
            }
        }.toString()
    }

    companion object
}
