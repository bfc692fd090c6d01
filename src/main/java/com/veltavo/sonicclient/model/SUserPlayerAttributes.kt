package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "userPlayerAttributes" (the user's legacy player settings).
 */
@Type("userPlayerAttributes")
data class SUserPlayerAttributes(
    @Id
    var id: String? = null,
    var defaultAudioLanguage: String? = null,
    var audioTrackLanguage: String? = null
)
