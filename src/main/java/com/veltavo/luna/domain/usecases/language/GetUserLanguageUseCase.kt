package com.veltavo.luna.domain.usecases.language

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.language.AppLanguageStore
import io.reactivex.Single

class GetUserLanguageUseCase(
    private val sonicRepository: SonicApiRepository,
    private val languagePersistentDataSource: AppLanguageStore,
) {
    /**
     * returns the *stored* language NOT the REMOTE/SONIC language
     * will be blank initially and will always return the last known value
     */
    fun getStoredLanguage(): String {
        // Local read with no network call; blank means no language stored yet.
        return languagePersistentDataSource.getAppLanguage()
    }

    /**
     * returns the REMOTE/SONIC language NOT the stored language
     * will call SONIC to ask for the language so may be delayed
     */
    fun getRemoteLanguage(): Single<String> = sonicRepository.getUserTranslationLanguage()
}
