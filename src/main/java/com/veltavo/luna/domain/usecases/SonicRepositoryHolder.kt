/*
 * Wraps a Sonic repository and exposes it as a public property.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository

class SonicRepositoryHolder(val sonicRepository: SonicApiRepository)
