/*
 * Exposes the Sonic API repository as a public property and declares nothing else.
 */
package com.veltavo.luna.domain.usecases.profiles

import com.veltavo.luna.data.SonicApiRepository

class ProfileSelectUseCase(val repository: SonicApiRepository)
