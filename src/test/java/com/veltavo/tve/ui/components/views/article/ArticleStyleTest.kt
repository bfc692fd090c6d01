package com.veltavo.tve.ui.components.views.article

import org.junit.Assert.assertEquals
import org.junit.Test

class ArticleStyleTest {

    @Test
    fun theArticleBodyIsWrappedWithTheCssOfItsStyles() {
        val style = ArticleStyle(
            headerStyle = ArticleHtmlProps(textColor = "#000000"),
            bodyStyle = ArticleHtmlProps(textColor = "#202020", fontFamily = "serif", fontSize = 16),
            urlStyle = ArticleHtmlProps(textDecoration = TextDecoration.NoDecoration),
            fonts = listOf(FontFace("Brand", "brand.ttf"))
        )

        assertEquals(
            "<![CDATA[<html><head><style>@font-face {font-family:Brand;src:url(\"font/brand.ttf\");}" +
                "a {text-decoration:none;}h2 {color:#000000;}body {color:#202020;font-family:serif;font-size:16;}" +
                "</style></head><p>Hi</p></html>",
            style.getWrappedHTML("<p>Hi</p>")
        )
    }
}
