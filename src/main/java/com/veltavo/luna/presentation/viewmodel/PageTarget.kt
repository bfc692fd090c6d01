/*
 * Describes a page to load as one of three variants, each carrying its PageLoadRequest through the
 * abstract pageLoadRequest property; Filtered also holds a FilterSelection and a BaseTemplate
 * component.
 */
package com.veltavo.luna.presentation.viewmodel

import com.veltavo.luna.data.models.FilterSelection
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.PageLoadRequest

sealed class PageTarget(private val loadRequest: PageLoadRequest) {
    abstract val pageLoadRequest: PageLoadRequest

    data class Unfiltered(override val pageLoadRequest: PageLoadRequest) : PageTarget(pageLoadRequest)

    data class Filtered(
        override val pageLoadRequest: PageLoadRequest,
        val filter: FilterSelection,
        val component: BaseTemplate
    ) : PageTarget(pageLoadRequest)

    data class Alias(override val pageLoadRequest: PageLoadRequest) : PageTarget(pageLoadRequest)
}
