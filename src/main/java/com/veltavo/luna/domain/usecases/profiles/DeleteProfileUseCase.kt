/*
 * Keeps the API repository as its sole public constructor property.
 */
package com.veltavo.luna.domain.usecases.profiles

import com.veltavo.luna.data.SonicApiRepository

class DeleteProfileUseCase(val repository: SonicApiRepository)
