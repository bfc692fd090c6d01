/*
 * Template-engine view holder that inflates the article layout, turns the first visible item's
 * article into a rich-content model for the widget, and sets the hosting activity's title to the
 * article name.
 */
package com.veltavo.tve.ui.components.views.article

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.veltavo.ahcgo.R
import com.veltavo.luna.data.models.Article
import com.veltavo.luna.templateengine.ComponentRenderer
import com.veltavo.luna.templateengine.ComponentViewHolder
import com.veltavo.tve.ui.components.models.ArticleModel

/**
 * The default arguments are evaluated in order, so the widget is looked up inside the
 * just-inflated layout, and it is null if that layout lacks the id.
 */
class ArticleRenderer(context: Context, layout: View = LayoutInflater.from(context).inflate(R.layout.article_layout, null),
                      val widget: ArticleWidget? = layout.findViewById(R.id.articleComponent)
) : ComponentViewHolder(layout) {
    override fun bind(componentRenderer: ComponentRenderer) {
        // Only the first visible item is used, and an empty list or a missing article leaves the
        // widget unchanged.
        val collectionItem = componentRenderer.visibleItems.firstOrNull()
        collectionItem?.article?.let { article ->
            val archived = toModel(article)
            widget?.bind(archived)

            (widget?.context as? Activity)?.title = article.name
        }
    }

    /**
     * A missing name gives an empty header, and only the first rich-text block becomes the body,
     * so an article with none gets an empty body.
     */
    private fun toModel(article: Article): ArticleModel {
        val header = article.name ?: ""
        val richTextHtml = article.richTextHtml.firstOrNull()
        val bodyHtml = richTextHtml?.html ?: ""
        return ArticleModel(header, bodyHtml, ArticleModel.ContentType.Rich)
    }
}
