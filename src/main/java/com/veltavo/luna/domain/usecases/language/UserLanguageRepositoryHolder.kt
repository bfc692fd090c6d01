/*
 * Holds a SonicApiRepository privately and declares no other members.
 */
package com.veltavo.luna.domain.usecases.language

import com.veltavo.luna.data.SonicApiRepository

class UserLanguageRepositoryHolder(private val sonicRepository: SonicApiRepository)
