package com.veltavo.tve.ui.components.factories.article

import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentFactory

/** Builds the modal article template for every template id of the "article" component. */
class ArticleTemplateFactory : ComponentFactory("article") {
    override fun createTemplate(templateId: String): BaseTemplate = ArticleModalComponent(templateId)
}
