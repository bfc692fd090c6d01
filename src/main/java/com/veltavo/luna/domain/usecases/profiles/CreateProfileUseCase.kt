/*
 * Holds the API repository as its only constructor property.
 */
package com.veltavo.luna.domain.usecases.profiles

import com.veltavo.luna.data.SonicApiRepository

class CreateProfileUseCase(val repository: SonicApiRepository)
