package com.veltavo.tve.onetrust

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleOwner
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.onetrust.consents.CategoryConsentStatus
import com.veltavo.tve.onetrust.consents.ConsentManager
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

/**
 * The app's consent manager on OneTrust: once the app config is loaded it starts the SDK with the
 * config's storage location and domain id and the device language, then publishes and tracks the
 * category consents the SDK reports.
 */
class OneTrustManager(
    private val context: Context,
    private val oneTrust: OneTrustManager2,
    private val configBuilder: OneTrustConfigBuilder,
    private val eventTracker: OneTrustEventTracker,
    private val consentPolicy: OneTrustConsentPolicy,
    private val configStore: ConfigStore,
) : ConsentManager {

    private val consents = BehaviorSubject.create<List<CategoryConsentStatus>>()
    private var start: Disposable? = null

    override val domainId: String
        get() = configStore.getFeatures()?.oneTrust?.domainId.orEmpty()

    override val isConsentRequired: Boolean
        get() = consentPolicy.isConsentRequired(consents.value ?: oneTrust.getConsents())

    override fun onStart(owner: LifecycleOwner) {
        if (oneTrust.isInitialized() || start != null) return
        start = configStore.observeConfigLoaded()
            .firstElement()
            .flatMapCompletable { oneTrust.initialize(buildConfig()) }
            .subscribe({ publishConsents() }, { error ->
                start = null
                Timber.e(error)
            })
    }

    override fun showPreferenceCenter(activity: AppCompatActivity): Completable =
        Completable.fromAction {
            eventTracker.trackClick(OneTrustEvent.INIT_PREFERENCE_CENTER)
            oneTrust.showPreferenceCenter(activity)
        }.doOnComplete { publishConsents() }

    override fun observeCategoryConsents(): Observable<List<CategoryConsentStatus>> = consents.hide()

    /** Drops the consents published so far; the next start or preference change publishes anew. */
    override fun clearConsents() {
        consents.onNext(emptyList())
    }

    private fun buildConfig() = configBuilder
        .setStorageLocation(configStore.getFeatures()?.oneTrust?.storageLocation)
        .setDomainId(configStore.getFeatures()?.oneTrust?.domainId)
        .setLanguageCode(context.resources.configuration.locales[0].toLanguageTag())
        .build()

    private fun publishConsents() {
        val status = oneTrust.getConsents()
        consents.onNext(status)
        eventTracker.trackConsents(status)
    }
}
