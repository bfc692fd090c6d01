/*
 * Loads the advertising id on an IO thread each time the observed lifecycle starts and keeps the
 * result in a behaviour subject. The getters read that kept value, so they return null until the
 * first load succeeds. Subscribers to observeAdvertisingId get the latest value at once, then each
 * later one.
 */
package com.veltavo.tve.ui.components.utils

import android.content.Context
import android.provider.Settings
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.veltavo.tve.data.model.events.AmazonAdClientInfo
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

/**
 * The device's advertising id: from Fire OS settings on Amazon devices ([AmazonAdClientInfo]),
 * else from Play services ([AdvertisingIdClient.Info]). Reloaded each time the app comes to the
 * foreground; the last one loaded is kept and published.
 */
class AdvertisingIdUtils(
    private val context: Context,
    private val isFireOs: Boolean,
) : DefaultLifecycleObserver {

    /**
     * Typed Any because it holds either info type; the getters tell them apart by a type check.
     */
    private val advertisingInfo = BehaviorSubject.create<Any>()

    override fun onStart(owner: LifecycleOwner) {
        // A failed load is only logged, so the previously kept value stays.
        getAdvertisingIdInfo()
            .subscribeOn(Schedulers.io())
            .subscribe({ advertisingInfo.onNext(it) }, { Timber.e(it) })
    }

    /**
     * The lookup runs only on subscribe, because Play services' lookup must not run on the main
     * thread.
     */
    fun getAdvertisingIdInfo(): Single<Any> = Single.fromCallable {
        if (isFireOs) {
            val resolver = context.contentResolver
            // Limit ad tracking counts as on for any nonzero setting; a missing setting reads as
            // 0, which means off.
            AmazonAdClientInfo(
                Settings.Secure.getString(resolver, ADVERTISING_ID),
                Settings.Secure.getInt(resolver, LIMIT_AD_TRACKING, 0) != 0
            )
        } else {
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        }
    }

    fun observeAdvertisingId(): Observable<Any> = advertisingInfo

    fun getAdvertisingId(): String? = when (val info = advertisingInfo.value) {
        is AmazonAdClientInfo -> info.advertisingId
        is AdvertisingIdClient.Info -> info.id
        else -> null
    }

    fun isLimitAdTrackingEnabled(): Boolean? = when (val info = advertisingInfo.value) {
        is AmazonAdClientInfo -> info.isLimitAdTrackingEnabled
        is AdvertisingIdClient.Info -> info.isLimitAdTrackingEnabled
        else -> null
    }

    private companion object {
        const val ADVERTISING_ID = "advertising_id"
        const val LIMIT_AD_TRACKING = "limit_ad_tracking"
    }
}
