/*
 * Passes an alias straight to the repository and returns the link it loads, with no mapping.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.sonicclient.model.SLink
import io.reactivex.Single

class SonicLinkUseCase(private val sonicRepository: SonicApiRepository) {

    fun getLink(alias: String): Single<SLink> {
        return sonicRepository.getLink(alias)
    }
}
