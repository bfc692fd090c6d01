/*
 * Holds a ContentMapper and a SonicErrorMapper and declares no methods.
 */
package com.veltavo.luna.mappers

class ItemMapper(
    private val contentMapper: ContentMapper,
    private val sonicErrorMapper: SonicErrorMapper
)
