/*
 * Maps a JSON:API resource of type "token" onto this class, with the id taken from the resource
 * identifier.
 */
package com.veltavo.sonicclient.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Sonic resource "token".
 */
@Type("token")
class SToken {
    @Id
    var id: String? = null
    var token: String? = null
}
