/*
 * Builds the template object for each content-grid template id and decides whether an id is
 * offered at all. Highlight-mini and detail ids get their own components, and every other id
 * becomes a ContentGridComponent with the stored Context; supportsTemplate relies on
 * isTemplateAvailable.
 */
package com.veltavo.tve.ui.components.factories.contentgrid

import android.content.Context
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.ComponentFactory
import com.veltavo.tve.domain.usecases.ConfigStore
import org.koin.core.KoinComponent
import org.koin.core.inject

class ContentGridFactory(
    private val context: Context
) : ComponentFactory("content-grid"), KoinComponent {

    private val useCase: ConfigStore by inject()

    override fun createTemplate(templateId: String): BaseTemplate {
        return when (templateId) {
            ContentGridType.HIGHLIGHT_MINI.templateId -> HighlightMiniComponent(templateId)
            ContentGridType.DETAIL.templateId -> DetailComponent(templateId)
            else -> ContentGridComponent(
                templateId,
                context
            )
        }
    }

    override fun supportsTemplate(templateId: String): Boolean {
        return isTemplateAvailable(templateId)
    }

    fun isTemplateAvailable(templateId: String): Boolean {
        return when (templateId) {
            // Only the circle id is gated; a missing networkHubRail or a null enabled both count
            // as unavailable, since only an exact true passes.
            ContentGridType.CIRCLE.templateId -> useCase.networkHubRail?.enabled == true
            else -> true
        }
    }
}
