/*
 * Holds a TokenHandler; the class declares no members of its own.
 */
package com.veltavo.sonicclient

import com.veltavo.sonicclient.handlers.TokenHandler

class SessionExpiredHandler(private val tokenHandler: TokenHandler)
