package com.veltavo.luna.domain.usecases.language

import io.reactivex.Completable

/**
 * Sets the user's language: on Sonic and locally (updateLanguage) or only locally (storeLanguage).
 */
interface LanguageSelectionUseCase {
    fun updateLanguage(language: String): Completable

    fun storeLanguage(language: String): Completable
}
