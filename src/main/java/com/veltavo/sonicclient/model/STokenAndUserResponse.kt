/*
 * Pairs a token resource with the user resource that comes back alongside it.
 */
package com.veltavo.sonicclient.model

data class STokenAndUserResponse(
    val token: SToken,
    val user: SUser
)
