/*
 * Sends a player language to the repository and drops the Single's value, exposing only completion
 * or error.
 */
package com.veltavo.luna.domain.usecases.language

import com.veltavo.luna.data.SonicApiRepository
import io.reactivex.Completable

class SetUserLanguageUseCase(
    private val sonicRepository: SonicApiRepository,
) {
    fun setUserLanguage(language: String): Completable =
        sonicRepository.setUserPlayerLanguage(language).ignoreElement()
}
