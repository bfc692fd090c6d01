package com.veltavo.sonicclient.model

import java.util.Date

/**
 * Attribute object of a Sonic resource.
 */
class SAvailabilityWindow {
    var packageId: String? = null
    var playableStart: Date? = null
    var playableEnd: Date? = null
}
