/*
 * Gathers the advertising ID, login state, session and collection IDs, and consent data from
 * RxJava sources and turns each update into an AdTechAction on one shared flow. start subscribes
 * to every source and also queues an initial user state. Each subscription is kept in a
 * CompositeDisposable. Actions pass through an unbounded channel that a single coroutine, launched
 * at construction, drains into a MutableSharedFlow. Because that flow has no replay, an action
 * emitted while nobody collects getState is lost.
 */
package com.veltavo.tve.adtech.publishers

import com.veltavo.adtech.common.extensions.toBooleanOrNull
import com.veltavo.adtech.common.extensions.toNonBlankStringOrNull
import com.veltavo.adtech.core.models.User
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.features.videoplugins.TimelineBuilder
import com.veltavo.tve.adtech.ConsentMapper
import com.veltavo.tve.adtech.ConsentStrings
import com.veltavo.tve.adtech.state.AdTechAction
import com.veltavo.tve.data.model.events.AmazonAdClientInfo
import com.veltavo.tve.data.model.events.DiscoveryEventTracker
import com.veltavo.tve.onetrust.consents.ConsentManager
import com.veltavo.tve.ui.components.utils.AdvertisingIdUtils
import com.veltavo.utils.addTo
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.gson.Gson
import com.newrelic.agent.android.instrumentation.GsonInstrumentation
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.ReplaySubject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import com.veltavo.luna.di.KoinComponent
import timber.log.Timber

class DefaultAdTechStatePublisher(
    private val lunaSDK: LunaInitializer,
    private val advertisingIdUtils: AdvertisingIdUtils,
    private val discoveryEventTracker: DiscoveryEventTracker,
    private val oneTrustManager: ConsentManager,
    private val preferencesDataSource: ConsentStrings
) : AdTechStatePublisher<TimelineBuilder>, KoinComponent {

    /**
     * Holds every subscription made in start.
     */
    private val disposables = CompositeDisposable()
    /**
     * With default arguments there is no replay and no buffer. emit waits for every current
     * collector and drops the value when there are none.
     */
    private val stateFlow = MutableSharedFlow<AdTechAction>()
    /**
     * Because capacity is unlimited, trySend in publishState never fails for lack of space while
     * the channel is open.
     */
    private val pendingActions = Channel<AdTechAction>(Channel.UNLIMITED)

    init {
        // Only one consumer reads the channel, so actions reach stateFlow in the order they were
        // queued. A slow collector stalls this loop while the channel holds the backlog.
        CoroutineScope(Dispatchers.Default).launch {
            for (action in pendingActions) stateFlow.emit(action)
        }
    }

    override fun observeEvents(): Observable<TimelineBuilder> {
        return ReplaySubject.create()
    }

    /**
     * Calling start twice subscribes every source again, which duplicates each later action. If
     * the advertising ID source emits on subscribe, its three actions are queued ahead of the
     * initial UserUpdate.
     */
    override fun start() {
        observeAdvertisingId()
        publishInitialState()
        observeAdsPolicy()
        observeSessionId()
        observeCollectionId()
        observeConsents()
    }

    override fun getState(): Flow<AdTechAction> {
        return stateFlow
    }

    private fun observeAdvertisingId() {
        // Amazon devices deliver their own ad client info, all others the Play services one
        advertisingIdUtils.observeAdvertisingId().subscribe { advertisingId ->
            val adsId = if (advertisingId is AmazonAdClientInfo)
                // An item that is neither AmazonAdClientInfo nor AdvertisingIdClient.Info fails
                // this cast with a ClassCastException inside the subscriber.
                advertisingId.advertisingId else (advertisingId as AdvertisingIdClient.Info).id
            val limitAdTracking =
                if (advertisingId is AmazonAdClientInfo)
                    advertisingId.isLimitAdTrackingEnabled else (advertisingId as AdvertisingIdClient.Info).isLimitAdTrackingEnabled

            publishState(AdTechAction.AdvertisingIdUpdate(adsId.toNonBlankStringOrNull()))
            publishState(AdTechAction.LimitAdTrackingUpdate(limitAdTracking.toBooleanOrNull()))
            // The same limit-tracking flag drives both LimitAdTrackingUpdate and UserOptOutUpdate,
            // so each ID emission queues three actions in this order.
            publishState(AdTechAction.UserOptOutUpdate(limitAdTracking.toBooleanOrNull()))
        }.addTo(disposables)
    }

    private fun observeCollectionId() {
        discoveryEventTracker.observeCollectionIdUpdate().subscribe { collectionId ->
            publishState(
                AdTechAction.CollectionIdUpdate(
                    collectionId.toNonBlankStringOrNull()
                )
            )
        }.addTo(disposables)
    }

    private fun observeAdsPolicy() {
        // For example, when isLoggedOut() returns false, the action queued is IsLoggedInUpdate
        // carrying true.
        lunaSDK.featureFlags.observeLoginState()
            .subscribe { loginState -> publishState(AdTechAction.IsLoggedInUpdate((!loginState.isLoggedOut()).toBooleanOrNull())) }
            .addTo(disposables)
    }

    private fun observeConsents() {
        // The USP and TC strings are read fresh on each category-consent emission. A change to
        // those strings alone is picked up only at the next emission.
        oneTrustManager.observeCategoryConsents().subscribe { consentModels ->
            val oneTrustData = ConsentMapper.buildConsentData(
                consentModels,
                preferencesDataSource.getUspPrivacyString(),
                preferencesDataSource.getTcString()
            )
            // Logs the whole consent data as JSON at debug level.
            Timber.Forest.d("OneTrust : AD_TECH_ONE_TRUST : ${GsonInstrumentation.toJson(Gson(), oneTrustData)}")
            publishState(AdTechAction.OneTrustMetadataUpdate(oneTrustData))
        }.addTo(disposables)
    }

    private fun observeSessionId() {
        discoveryEventTracker.observeSessionIdUpdate().subscribe { sessionId ->
            publishState(
                AdTechAction.SessionIdUpdate(
                    sessionId.toNonBlankStringOrNull()
                )
            )
        }.addTo(disposables)
    }

    private fun publishInitialState() {
        // Queued after the advertising ID subscription but before the other sources subscribe, so
        // their first updates follow it.
        publishState(AdTechAction.UserUpdate(User(false, false, null, null)))
    }

    // Emits from a background coroutine so callers never suspend
    private fun publishState(action: AdTechAction) {
        // Actions are queued and emitted one at a time by a single coroutine, in the order they
        // were published. The scope is never cancelled, so pending emits outlive the publisher.
        pendingActions.trySend(action)
    }
}
