package com.veltavo.sonicclient.model

/**
 * Attribute object of a Sonic resource: the rating system a rating or descriptor belongs to.
 */
class SContentRatingSystem {
    var system: String? = null
}
