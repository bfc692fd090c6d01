package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "pickerItem": one choice of a picker (its value and the title shown for it).
 */
@Type("pickerItem")
class SPickerItem {
    @Id
    var id: String? = null
    var title: String? = null
    var value: String? = null
}
