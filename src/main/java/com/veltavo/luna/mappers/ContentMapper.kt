/*
 * Holds a SonicErrorMapper and declares no mapping methods of its own.
 */
package com.veltavo.luna.mappers

class ContentMapper(private val sonicErrorMapper: SonicErrorMapper)
