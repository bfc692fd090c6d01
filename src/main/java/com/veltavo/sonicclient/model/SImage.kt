package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "image".
 */
@Type("image")
class SImage {
    @Id
    var id: String? = null
    var alias: String? = null
    var name: String? = null
    var title: String? = null
    var description: String? = null
    var accessibilityTitle: String? = null
    var kind: String? = null
    var src: String? = null
    var height: Int? = null
    var width: Int? = null
    var cropCenter: SCropCenter? = null
}
