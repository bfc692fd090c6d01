/*
 * Bridges the BraneLio objects blCore and blWebView to the player: construction runs initBlCore,
 * and the blCoreCallback handed to blCore reports success or failure into handleBlCoreInit, which
 * retries or subscribes to presenter events. Once subscribed, ShowAd, Idle and PlayerStateChange
 * events are handled on the main scheduler and turned into blCore calls. Callback notifications
 * flow the other way, becoming AdEvents on adEventSubject and click data for the
 * EventStreamAdapter. Microsite callbacks attach back-key listeners to the web view and the
 * destroy callback removes them.
 */
package com.veltavo.adtech.playeroverlays.interactiveads.branelio.adapter

import android.content.Context
import android.os.Build
import com.branelio.blsdk.BLCore.a
import com.branelio.blsdk.BLCore.c
import com.veltavo.adtech.R
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.models.branelio.BraneLioError.BraneLioAdLoadError
import com.veltavo.adtech.common.models.branelio.BraneLioError.BraneLioLoadTimeError
import com.veltavo.adtech.playeroverlays.PlayerOverlayHolder
import com.veltavo.adtech.playeroverlays.eventstream.models.InteractiveAdClickData
import com.veltavo.adtech.playeroverlays.interactiveads.InteractiveAdsOverlayView
import com.veltavo.adtech.playeroverlays.interactiveads.branelio.presenter.BraneLioPresenter.BraneLioPresenterEvent
import com.veltavo.adtech.playeroverlays.interactiveads.branelio.presenter.BraneLioPresenter.BraneLioPresenterEvent.Idle
import com.veltavo.adtech.playeroverlays.interactiveads.branelio.presenter.BraneLioPresenter.BraneLioPresenterEvent.PlayerStateChange
import com.veltavo.adtech.playeroverlays.interactiveads.branelio.presenter.BraneLioPresenter.BraneLioPresenterEvent.ShowAd
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.common.ads.event.AdEvent
import com.veltavo.videoplayer.common.ads.event.AdEvent.AdError
import com.veltavo.videoplayer.common.ads.event.AdEvent.AdLoadError
import com.veltavo.videoplayer.common.ads.event.AdEvent.AdStarted
import com.veltavo.videoplayer.common.ads.event.AdEvent.AdResumed
import com.veltavo.videoplayer.common.ads.event.AdEvent.AdCompleted
import com.veltavo.videoplayer.common.ads.event.AdEvent.AdPaused
import com.veltavo.videoplayer.common.ads.event.AdEvent.OnScreenRotation
import com.veltavo.videoplayer.common.ads.event.AdEvent.AdSelectorCompleted
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import kotlin.system.measureTimeMillis
import timber.log.Timber

/**
 * measureTime defaults to measureTimeMillis and schedulerProvider to its default, so the caller
 * can replace both the load timing and the scheduler that handles presenter events.
 */
class BraneLioAdapterImpl(
    private val appContext: Context,
    private val eventStreamAdapter: EventStreamAdapter,
    private val blCore: a = a.sharedManager(),
    private val blWebView: com.branelio.blsdk.UI.a = com.branelio.blsdk.UI.a.sharedManager(),
    private val schedulerProvider: SchedulerProvider = SchedulerProvider.default(),
    private val measureTime: (() -> Unit) -> Long = ::measureTimeMillis
) : BraneLioAdapter {
    /**
     * Kept so it can be removed before a new one is added or on destroy; used only on API 28 and
     * above.
     */
    private var unhandledKeyListener: BackKeyEventListener? = null

    companion object

    /**
     * Holds the presenter-event subscription; once release() disposes it, RxJava disposes any
     * subscription added to it later at once.
     */
    private val disposables: io.reactivex.disposables.CompositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * A PublishSubject does not replay, so presenter events sent before subscribePresenterEvents
     * runs are lost.
     */
    private val presenterEventSubject: PublishSubject<BraneLioPresenterEvent> = PublishSubject.create()
    override fun getPresenterEvents(): PublishSubject<BraneLioPresenterEvent> = presenterEventSubject
    /**
     * Set only by ShowAd events; readers check isInitialized first, because reading it before the
     * first ShowAd would throw.
     */
    private lateinit var adMetaData: ShowAd.AdMetaData
    private var isMicrositeOpen = false
    override fun getAdEvents(): PublishSubject<AdEvent> = adEventSubject
    private val adEventSubject: PublishSubject<AdEvent> = PublishSubject.create()
    /**
     * Counts calls to blCore.m; handleBlCoreInit stops retrying once it reaches 3.
     */
    private var initAttempts: Int = 0
    /**
     * Creative of the latest ShowAd; click callbacks are forwarded only while it is non-null.
     */
    private var creativeId: String? = null
    private var blCoreInitialized = false

    /**
     * Reports a load time error when loading the ad took longer than 500 milliseconds.
     */
    private fun reportLoadTime(loadTimeInMillis: Long) {
        // Loads of 500 ms or less are not reported; for example, 620 emits a
        // BraneLioLoadTimeError and 480 emits nothing.
        if (loadTimeInMillis > 500) {
            adEventSubject.onNext(
                AdError(
                    BraneLioLoadTimeError(
                        Throwable(
                            "Time in milliseconds $loadTimeInMillis"
                        )
                    )
                )
            )
            Timber.d("BraneLio ad load time in milliseconds $loadTimeInMillis")
        }
    }

    private fun attachKeyListeners() {
        // setOnKeyListener replaces any earlier key listener, and a null web view skips
        // registration.
        blWebView.a()?.setOnKeyListener(
            BackKeyListener(adEventSubject, blCore)
        )
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // On API 28 and above the previous unhandled-key listener is removed first, so
            // repeated microsite opens leave only one registered.
            blWebView.a()?.run { unhandledKeyListener?.let { removeOnUnhandledKeyEventListener(it) } }
            unhandledKeyListener =
                BackKeyEventListener(adEventSubject, blCore).also {
                    blWebView.a()?.addOnUnhandledKeyEventListener(it)
                }
        }
    }

    private fun detachKeyListeners() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            blWebView.a()?.run { unhandledKeyListener?.let { removeOnUnhandledKeyEventListener(it) } }
            unhandledKeyListener = null
        }
        blWebView.a()?.setOnKeyListener(null)
    }

    private fun initBlCore() {
        // Initialization is requested only for a fresh adapter whose blCore has nothing in b;
        // otherwise this instance's callback takes over b and presenter events are subscribed at
        // once.
        if (!blCoreInitialized && blCore.b == null) {
            initAttempts++
            blCore.m(
                if (
                    PlayerOverlayHolder.provider?.isBraneLioAlternateConfig() == true
                ) {
                    // The provider flag selects the alternate config URL; a null provider or a
                    // false flag falls back to the default URL.
                    appContext.getString(R.string.branelio_alternate_config_url)
                } else {
                    appContext.getString(R.string.branelio_config_url)
                },
                appContext.getString(R.string.branelio_events_url),
                WeakReference(blCoreCallback),
                WeakReference(appContext)
            )
        } else {
            blCoreInitialized = true
            blCore.b = null
            blCore.b = WeakReference(blCoreCallback)
            subscribePresenterEvents()
        }
    }

    private fun handleBlCoreInit(isBLCoreInitialized: Boolean) {
        // If each retry reaches blCore.m, the count runs 1, 2, 3: failures at 1 and 2 retry, and
        // the failure at 3 is logged and emitted as an AdLoadError.
        when {
            isBLCoreInitialized -> {
                blCoreInitialized = true
                subscribePresenterEvents()
            }

            initAttempts < 3 -> initBlCore()

            else -> {
                Timber.e("Max limit reached to init BLCore")
                emitError("Failed to Initialize the BLCore")
            }
        }
    }

    private fun emitError(message: String) {
        adEventSubject.onNext(
            AdLoadError(
                BraneLioAdLoadError(Throwable(message))
            )
        )
    }

    private fun handlePresenterEvent(event: BraneLioPresenterEvent) {
        when (event) {
            is ShowAd -> {
                // Stored before loading so that later click callbacks can attach this creative.
                creativeId = event.creative
                updateAdMetaData(event)
                // Only the blCore.q call sits inside the timed block; the metadata update before
                // it is not counted.
                val time = measureTime {
                    blCore.q(
                        WeakReference(event.view.context),
                        encodeAdLoadAction(
                            AdLoadAction(
                                event.provider,
                                AdLoadAction.AdInfo(event.creative)
                            )
                        )
                    )
                }
                reportLoadTime(time)
            }

            is Idle -> blCore.l()

            is PlayerStateChange -> {
                showOverlay(event.view)
            }
        }
    }

    private fun updateAdMetaData(event: ShowAd) {
        adMetaData = event.adMetaData
        // A selector ad emits AdPaused as soon as its ShowAd arrives, before any BLCore callback.
        if (adMetaData.isSelector) {
            adEventSubject.onNext(AdPaused)
        }
    }

    private fun showOverlay(overlayView: InteractiveAdsOverlayView) {
        // The isInitialized check keeps a PlayerStateChange that comes before any ShowAd from
        // throwing; when any of the three conditions holds, the view goes to blCore.r and
        // OnScreenRotation reports whether the microsite is open.
        if (blCore.c.b() || blCore.c.a() || (::adMetaData.isInitialized && adMetaData.isSelector)) {
            blCore.r(WeakReference(overlayView))
            adEventSubject.onNext(OnScreenRotation(isMicrositeOpen))
        }
    }

    /**
     * Observes the events that the presenter sends to this adapter.
     */
    private fun subscribePresenterEvents() {
        // Handlers run on the main scheduler; an exception thrown by handlePresenterEvent is
        // routed to onPresenterError and, per the RxJava contract, ends this subscription.
        presenterEventSubject.observeOn(schedulerProvider.main())
            .subscribe(
                { handlePresenterEvent(it) },
                { error: Throwable -> onPresenterError(error) }
            ).also {
                it.addTo(disposables)
            }
    }

    /**
     * if there is an error in getting the event from presenter
     */
    private fun onPresenterError(e: Throwable) {
        Timber.d("Error on onModuleToAdapterEvents  $e")
    }

    /**
     * Disposes the presenter subscriptions and clears the BLCore callback.
     */
    override fun release() {
        disposables.dispose()
        // With b cleared, a new adapter whose blCoreInitialized is still false calls blCore.m
        // again instead of rebinding.
        blCore.b = null
    }

    /**
     * A Call back to determine how the interaction within
     * A Branelio Ad is delivered
     */
    private val blCoreCallback = object : c {

        override fun p() {
            Timber.d("BLCore BLManifestLoaded")
        }

        override fun m() {
            Timber.d("BLCore BLOverlayDidOpen")
        }

        override fun n() {
            Timber.d("BLCore BLOverlayDidClose")
        }

        override fun g() {
            Timber.d("BLCore BLAdRequested")
        }

        override fun q() {
            Timber.d("BLCore is BLAdLoaded")
            adEventSubject.onNext(AdStarted)
        }

        override fun k() {
            Timber.d("BLCore BLAdUnavailable")
            // For a selector ad the slot end position is emitted first, so the stream gets
            // AdSelectorCompleted and then AdLoadError.
            if (this@BraneLioAdapterImpl::adMetaData.isInitialized && adMetaData.isSelector) {
                emitShowAdPosition()
            }
            emitError("Failed! BraneLio Ad Unavailable")
        }

        override fun l() {
            Timber.d("BLCore BLMicrositeDidOpen")
            // isMicrositeOpen feeds the OnScreenRotation event in showOverlay; the key listeners
            // attached here are removed only in e().
            isMicrositeOpen = true
            adEventSubject.onNext(AdPaused)
            attachKeyListeners()
        }

        override fun o() {
            Timber.d("BLCore BLMicrositeDidClose")
            isMicrositeOpen = false
            adEventSubject.onNext(AdResumed)
        }

        override fun c() {
            adEventSubject.onNext(AdPaused)
            Timber.d("BLCore BLSelectorOpen")
        }

        override fun a() {
            Timber.d("BLCore BLSelectorCompleted")
            // Emits the slot end position only once a ShowAd has set the metadata, then calls
            // blCore.l() either way.
            if (this@BraneLioAdapterImpl::adMetaData.isInitialized) {
                emitShowAdPosition()
            }
            blCore.l()
        }

        override fun b(event: String?) {
            // Example: with creativeId set, an event starting with blConversionEmail is forwarded
            // with the creative and the whole event string; a null creative, a null event or any
            // other prefix is only logged.
            creativeId?.run {
                when {
                    event != null && event.startsWith("blConversionEmail") -> eventStreamAdapter.onInteractionClick(
                        InteractiveAdClickData(this, event)
                    )

                    else -> Timber.d("BLRaiseEvent: event is not email template id")
                }
            } ?: run {
                Timber.d("BLRaiseEvent: creative is null")
            }
        }

        override fun j(error: String?) {
            Timber.e("BLCore BLWebViewError $error")
        }

        override fun d(
            libraryVersion: String?,
            error: String?
        ) {
            Timber.e("BLCore Failed to initialized $libraryVersion $error")
            handleBlCoreInit(false)
        }

        override fun f(libraryVersion: String?) {
            Timber.d("BLCore is initialized $libraryVersion")
            handleBlCoreInit(true)
        }

        override fun h() {
            Timber.d("BLCore BLManifestUnavailable")
            emitError("Failed! BraneLio Manifest Unavailable")
        }

        override fun i() {
            Timber.d("BLCore BLManfiestRequested")
        }

        override fun e() {
            Timber.d("BLCore is Destroyed")
            // Destroy ends the ad with AdCompleted and removes the back-key listeners attached
            // when the microsite opened.
            adEventSubject.onNext(AdCompleted)
            detachKeyListeners()
        }

        private fun emitShowAdPosition() {
            // Reads adMetaData without a guard; both callers check isInitialized before calling
            // it.
            adEventSubject.onNext(AdSelectorCompleted(adMetaData.adSlotEndTimeInStreamMs))
        }
    }

    // Runs after the callback above is created, since BLCore is handed a reference to it.
    init {
        initBlCore()
    }
}
