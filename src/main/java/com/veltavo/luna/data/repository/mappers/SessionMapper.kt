/*
 * A mapper that receives a SonicUserMapper at construction and keeps it privately.
 */
package com.veltavo.luna.data.repository.mappers

class SessionMapper(private val sonicUserMapper: SonicUserMapper)
