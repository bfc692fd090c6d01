/*
 * Holds only the API repository, exposed as a public property.
 */
package com.veltavo.luna.domain.usecases.profiles

import com.veltavo.luna.data.SonicApiRepository

class GetProfilesUseCase(val repository: SonicApiRepository)
