/*
 * Holds a "component" resource: a template id, string-to-string custom attributes, mandatory
 * parameters as one string, and filter groups.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "component".
 */
@Type("component")
class SComponent {
    @Id
    var id: String? = null
    var templateId: String? = null
    var customAttributes: Map<String, String>? = null
    var mandatoryParams: String? = null
    var filters: List<SFilters>? = null
}
