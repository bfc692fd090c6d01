/*
 * Builds the article template, gives it one CollectionItem carrying an Article whose body is a
 * single RichText paragraph, and binds the template's only renderer. It then reads the HTML last
 * loaded into the renderer's WebView through Robolectric's shadow and checks its wrapper, body
 * style and ending.
 */
package com.veltavo.tve.ui.components.views.article

import android.app.Application
import com.veltavo.tve.ui.components.factories.testTemplateArguments
import org.robolectric.RuntimeEnvironment
import com.veltavo.luna.data.models.Article
import com.veltavo.luna.data.models.CollectionItem
import com.veltavo.luna.data.models.RichText
import com.veltavo.tve.ui.components.factories.article.ArticleTemplateFactory
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ArticleRendererTest {

    @Test
    fun theArticleComponentRendersThePagesArticleAsStyledHtml() {
        val context = RuntimeEnvironment.getApplication()
        val template = ArticleTemplateFactory().createTemplate("article-modal")
        // The RichText list holds the body markup that ends up in the loaded HTML.
        val article = Article("ART-1", "Terms", null, "Terms", "terms", listOf(RichText("<p>Be kind.</p>")), null)
        template.setItems(
            listOf(
                CollectionItem(
                    "ART-1", null, null, null, "Terms", null, null, null, null, null, null, null, null,
                    article, meta = null, secondaryTitle = null, links = null
                )
            ),
            true
        )

        val renderer = template.components.single()
        val holder = renderer.createViewHolder(
            testTemplateArguments(context)
        ) as ArticleRenderer
        holder.bind(renderer)

        // The shadow records the arguments of the last loadDataWithBaseURL call, and data is the
        // HTML passed.
        val html = shadowOf(holder.widget!!.binding.webView).lastLoadDataWithBaseURL.data
        assertTrue(html, html.startsWith("<![CDATA[<html><head><style>"))
        assertTrue(html, html.contains("body {color:#202020;background-color:#FFFFFF;font-family:sans-serif;"))
        // The paragraph follows the closing head tag directly, with no body element, and the
        // document ends at </html>.
        assertTrue(html, html.endsWith("</style></head><p>Be kind.</p></html>"))
    }
}
