/*
 * Holds a "realm" resource, which carries the sonic base URL as a string.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "realm".
 */
@Type("realm")
class SRealm {
    @Id
    var id: String? = null
    var sonicBaseUrl: String? = null
}
