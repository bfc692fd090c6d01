/*
 * Reconciles the locally stored language with the remote language and the device or app locale.
 * The chain first fetches the remote language and rejects an empty value. With no stored language,
 * the device locale is pushed remotely when it differs, and the resulting value is stored.
 * Otherwise the remote value is stored directly. Once that completes, restartIfNeeded compares the
 * stored language with the app locale and restarts the app on a mismatch.
 */
package com.veltavo.luna.domain.usecases.language

import com.veltavo.luna.Luna
import com.veltavo.luna.data.providers.LanguageProvider
import com.veltavo.luna.models.Language
import com.veltavo.luna.utils.ApplicationRestarter
import io.reactivex.Completable
import io.reactivex.Single
import timber.log.Timber

class UserLanguageEnforcer(
    private val getUserLanguageUseCase: GetUserLanguageUseCase,
    private val applicationRestarter: ApplicationRestarter,
    private val updateUserLanguageUseCase: LanguageSelectionUseCase,
    private val localeProvider: LanguageProvider,
) {
    /**
     * Keeps the sonic user language in sync with the users device language.
     * Restarts the app if the stored language is different from the locale language.
     */
    fun enforceUserLanguage(): Completable {
        // Evaluated when enforceUserLanguage is called, not when the returned Completable is
        // subscribed; any override other than Language.NONE skips everything.
        if (shouldOverrideLocalLanguage()) {
            return Completable.complete()
        }
        Timber.d("enforcing user language.")
        // An empty remote language turns into an error here, so neither the store nor the restart
        // step runs and the error reaches the subscriber.
        return getUserLanguageUseCase
            .getRemoteLanguage()
            .flatMap(::validateRemoteLanguage)
            .doOnSuccess { Timber.d(it) }
            .flatMapCompletable(::onRemoteLanguageReceived)
            .andThen(Completable.fromAction(::restartIfNeeded))
    }

    fun containsHyphen(language: String): Boolean {
        return language.contains("-")
    }

    private fun shouldOverrideLocalLanguage(): Boolean {
        return if (Luna.overrideLocalLanguage !== Language.NONE) {
            Timber.d("No enforcing user language taking place as overrideLocalLanguage is set.")
            true
        } else {
            false
        }
    }

    fun areLanguagesDifferent(language1: String, language2: String): Boolean {
        return !areLanguagesEqual(language1, language2)
    }

    // Full tags are compared only when both carry a subtag, otherwise only the primary language
    fun areLanguagesEqual(language1: String, language2: String): Boolean {
        // For example, "en-GB" and "en-US" differ because both carry a subtag, while "en" and
        // "en-US" are reduced to "en" and "en" and count as equal.
        return if (containsHyphen(language1) && containsHyphen(language2)) {
            language1.lowercase() == language2.lowercase()
        } else {
            getPrimaryLanguageTag(language1.lowercase()) == getPrimaryLanguageTag(language2.lowercase())
        }
    }

    /**
     * Returns the whole string when there is no hyphen: "zh-Hant-TW" gives "zh", and "fr" stays
     * "fr".
     */
    fun getPrimaryLanguageTag(language: String): String {
        return language.substringBefore("-")
    }

    fun handleFreshUser(remoteLanguage: String) : Completable {
        Timber.d("fresh user detected")
        val deviceLanguage = localeProvider.getSystemLocale().toLanguageTag()
        Timber.d("deviceLanguage:{$deviceLanguage}")
        return if (areLanguagesEqual(deviceLanguage, remoteLanguage)) {
            Timber.d("device and remote languages are the same. will not update sonic.")
            updateUserLanguageUseCase.storeLanguage(deviceLanguage)
        } else {
            Timber.d("device and remote languages are different. updating sonic to {$deviceLanguage}")
            // The remote update swallows its own errors, so the re-fetch always runs next, and
            // what gets stored is whatever the remote returns afterwards.
            setRemoteLanguage(deviceLanguage).andThen(syncStoredLanguageToRemote())
        }
    }

    /**
     * Defers the getRemoteLanguage call until subscription, so it is made only after the preceding
     * step in the andThen chain finishes.
     */
    fun syncStoredLanguageToRemote(): Completable = Single.defer {
        getUserLanguageUseCase.getRemoteLanguage()
    }.flatMapCompletable(::updateRemoteLanguage)

    fun updateRemoteLanguage(newRemoteLanguage: String): Completable {
        Timber.d("new remote language {$newRemoteLanguage}")
        return updateUserLanguageUseCase.storeLanguage(newRemoteLanguage)
    }

    fun handleReturningUser(remoteLanguage: String): Completable {
        return Completable.defer {
            updateReturningUserLanguage(remoteLanguage)
        }
    }

    private fun updateReturningUserLanguage(remoteLanguage: String) : Completable{
        Timber.d("returning user detected")
        return updateUserLanguageUseCase.storeLanguage(remoteLanguage)
    }


    /**
     * A blank stored language has primary tag "", so it differs from any non-empty locale and
     * triggers a restart; stored "en-GB" against locale "en" compares only "en" and does not.
     */
    fun restartIfNeeded() {
        Timber.d("restart needed?")
        //this is *NOT* the same as the locale as it will yield commonly used values like "en-GB"
        val storedLanguage = getUserLanguageUseCase.getStoredLanguage()
        val currentLocaleLanguage = localeProvider.getAppLocale().toLanguageTag()
        Timber.d("storedLanguage:{$storedLanguage} currentLocaleLanguage:{$currentLocaleLanguage}")
        if (areLanguagesDifferent(storedLanguage, currentLocaleLanguage)) {
            Timber.d("[restart] language changed! will restart the app.")
            applicationRestarter.restart()
        } else {
            Timber.d("restart not needed")
        }
    }

    private fun setRemoteLanguage(deviceLanguage: String): Completable = Completable.defer {
        setRemoteLanguageToDevice(deviceLanguage)
    }

    fun setRemoteLanguageToDevice(deviceLanguage: String) : Completable {
        Timber.d("updating remote language to {$deviceLanguage}.")
        // Failures are logged and converted to completion, so a failed remote update never ends
        // the enforcement chain.
        return updateUserLanguageUseCase.updateLanguage(deviceLanguage)
            .doOnError { error -> logSetLanguageError(deviceLanguage, error) }
            .onErrorComplete()
    }

    fun logSetLanguageError(deviceLanguage: String, throwable: Throwable) {
        Timber.e(throwable, "failed to set sonic language to {$deviceLanguage}")
    }

    fun onRemoteLanguageReceived(remoteLanguage: String) : Completable {
        val storedLanguage = getUserLanguageUseCase.getStoredLanguage()
        Timber.d("storedLanguage:{$storedLanguage} remoteLanguage:{$remoteLanguage}")
        // Uses isBlank, so a whitespace-only stored value is also handled as a fresh user.
        return if (storedLanguage.isBlank()) {
            handleFreshUser(remoteLanguage)
        } else {
            handleReturningUser(remoteLanguage)
        }
    }

    companion object {
        /**
         * Only an exactly empty string is rejected; a whitespace-only value passes through.
         */
        fun validateRemoteLanguage(remoteLanguage: String): Single<String> {
            return if (remoteLanguage.isEmpty()) {
                Single.error(IllegalStateException("remote language is empty"))
            } else {
                Single.just(remoteLanguage)
            }
        }
    }
}
