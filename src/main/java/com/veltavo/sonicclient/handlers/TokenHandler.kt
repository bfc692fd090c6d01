package com.veltavo.sonicclient.handlers

/**
 * Holds the sonic token the clients send with every request.
 */
interface TokenHandler {
    fun getToken(): String?
    fun setToken(token: String?)
}
