/*
 * Keeps only the API repository as a constructor property.
 */
package com.veltavo.luna.domain.usecases.user

import com.veltavo.luna.data.SonicApiRepository

class GetUserIdUseCase(val sonicRepository: SonicApiRepository)
