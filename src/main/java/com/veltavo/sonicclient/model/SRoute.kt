/*
 * Holds a "route" resource: a URL string plus the page it targets.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "route".
 */
@Type("route")
class SRoute {
    @Id
    var id: String? = null
    var url: String? = null
    /**
     * The property is named data but binds to the "target" relationship.
     */
    @Relationship("target")
    var data: SPage? = null
}
