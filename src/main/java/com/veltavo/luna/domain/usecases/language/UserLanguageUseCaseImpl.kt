/*
 * Implements LanguageSelectionUseCase over the remote repository and the local language store.
 * updateLanguage writes the profile language remotely and stores it locally only after that
 * succeeds. storeLanguage writes locally only, and only when subscribed.
 */
package com.veltavo.luna.domain.usecases.language

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.language.AppLanguageStore
import io.reactivex.Completable

class UserLanguageUseCaseImpl(
    private val sonicRepository: SonicApiRepository,
    private val languagePersistentDataSource: AppLanguageStore,
) : LanguageSelectionUseCase {

    override fun updateLanguage(language: String): Completable = sonicRepository
        .updateProfileLanguage(language)
        .ignoreElement()
        .andThen(Completable.fromAction { languagePersistentDataSource.setAppLanguage(language) })

    override fun storeLanguage(language: String): Completable =
        Completable.fromAction { languagePersistentDataSource.setAppLanguage(language) }
}
