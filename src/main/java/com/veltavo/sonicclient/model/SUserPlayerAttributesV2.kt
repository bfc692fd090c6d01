/*
 * Maps a JSON:API "playerAttributes" resource: audio and text language lists, a text kind string
 * and a text on/off flag, all nullable.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "playerAttributes".
 */
@Type("playerAttributes")
class SUserPlayerAttributesV2 {
    @Id
    var id: String? = null
    var audioLanguages: List<String>? = null
    var textLanguages: List<String>? = null
    var textKind: String? = null
    var textEnabled: Boolean? = null
}
