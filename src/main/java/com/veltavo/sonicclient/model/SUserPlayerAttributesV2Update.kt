package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Body of a PATCH of the user's player attributes in one namespace.
 */
@Type("playerAttributesUpdate")
class SUserPlayerAttributesV2Update(
    var audio: Audio? = null,
    var text: Text? = null
) {
    @Id
    var id: String? = null

    class Audio(var language: String? = null)

    class Text(
        var language: String? = null,
        var enabled: Boolean? = null,
        var kind: String? = null
    )
}
