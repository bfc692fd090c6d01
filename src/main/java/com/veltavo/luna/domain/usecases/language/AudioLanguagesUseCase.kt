/*
 * Builds the user's language list from two repository calls. The player language goes first, the
 * repository's languages list follows, and the whole list passes through normalizeLanguageCodes.
 * If either call fails, it falls back to an empty string or an empty list, so the zip still emits.
 */
package com.veltavo.luna.domain.usecases.language

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.utils.normalizeLanguageCodes
import io.reactivex.Single
import io.reactivex.functions.BiFunction

class AudioLanguagesUseCase(private val sonicRepository: SonicApiRepository) {

    fun observeUserLanguages(): Single<List<String>> {
        return sonicRepository.userPlayerLanguage()
            .onErrorReturnItem("")
            .zipWith(
                sonicRepository.languages().onErrorReturnItem(emptyList()),
                mergeLanguagesFunction()
            )
    }

    private fun mergeLanguagesFunction() : BiFunction<String, List<String>, List<String>>{
        return BiFunction { userDefaultAudioLanguage, allUserLanguages ->
            mergeUserLanguages(userDefaultAudioLanguage, allUserLanguages)
        }
    }

    companion object {
        /**
         * Kept in the companion so it can be called without a repository, for example with "en"
         * and ["de"] to normalize ["en", "de"].
         */
        fun mergeUserLanguages(userDefaultAudioLanguage: String, allUserLanguages: List<String>): List<String> {
            return (listOf(userDefaultAudioLanguage) + allUserLanguages).normalizeLanguageCodes()
        }
    }
}
