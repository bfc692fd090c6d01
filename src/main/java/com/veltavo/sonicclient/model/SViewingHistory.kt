package com.veltavo.sonicclient.model

import java.util.Date

/**
 * Attribute object of a Sonic resource.
 */
class SViewingHistory {
    var position: Long? = null
    var completed: Boolean? = null
    var viewed: Boolean? = null
    var lastStartedTimestamp: Date? = null
}
