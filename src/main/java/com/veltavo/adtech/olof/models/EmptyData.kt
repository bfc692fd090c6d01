package com.veltavo.adtech.olof.models

import kotlinx.serialization.Serializable

/**
 * The data of a log that carries none.
 */
@Serializable
object EmptyData
