/*
 * Builds a serializable model from a nullable sonic client SComponent, turning a missing id or
 * templateId into an empty string and missing filters into an empty list, while mandatoryParams
 * and customAttributes stay nullable.
 */
package com.veltavo.luna.data.models

import com.veltavo.sonicclient.model.SComponent
import java.io.Serializable

data class ComponentModel(
    var id: String,
    val templateId: String,
    var filters: List<Filter>,
    var mandatoryParams: String?,
    val customAttributes: Map<String, String>?
) : Serializable {
    /**
     * Prints under the label Component, not the class name.
     */
    override fun toString(): String =
        "Component(id=$id, templateId=$templateId, filters=$filters, mandatoryParams=$mandatoryParams, customAttributes=$customAttributes)"

    companion object ComponentFactory {
        /**
         * Returns null only when sComponent itself is null; otherwise a model is always built,
         * even if every source field is missing.
         */
        fun fromComponent(sComponent: SComponent?): ComponentModel? = sComponent?.let {
            ComponentModel(
                id = it.id.orEmpty(),
                templateId = it.templateId.orEmpty(),
                filters = Filter.fromFilterList(it.filters).orEmpty(),
                mandatoryParams = it.mandatoryParams,
                customAttributes = it.customAttributes
            )
        }
    }
}
