package com.veltavo.luna.data.network

/**
 * Source of the sonic client used for authentication calls.
 */
interface AuthenticationDataSource
