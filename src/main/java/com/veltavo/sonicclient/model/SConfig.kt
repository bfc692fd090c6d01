/*
 * Holds a "config" resource: a named map of settings whose values may be any JSON type, including
 * null.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "config".
 */
@Type("config")
class SConfig {
    @Id
    var id: String? = null
    var name: String? = null
    var config: Map<String, Any?>? = null
}
