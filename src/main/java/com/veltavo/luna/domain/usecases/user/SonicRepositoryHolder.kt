/*
 * Holds a SonicApiRepository as one public, read-only property.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.SonicApiRepository

class SonicRepositoryHolder(
    val sonicRepository: SonicApiRepository
)
