/*
 * Takes the API repository as its single constructor property.
 */
package com.veltavo.luna.domain.usecases.profiles

import com.veltavo.luna.data.SonicApiRepository

class UpdateProfileUseCase(val repository: SonicApiRepository)
