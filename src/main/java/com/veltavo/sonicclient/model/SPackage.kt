/*
 * Holds a "package" resource: its alias, name, a colour string and whether its label is visible.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "package".
 */
@Type("package")
class SPackage {
    @Id
    var id: String? = null
    var alias: String? = null
    var name: String? = null
    var color: String? = null
    var labelVisible: Boolean? = null
}
