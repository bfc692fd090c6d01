/*
 * Turns the interactor's cast event stream into the CastEventObserver streams. disconnect
 * subscribes to castInteractor.castEvents on the Android main thread, and handleEvent routes each
 * event into six BehaviorSubjects. Each observe method filters and maps one subject into Empty,
 * Position or DeviceName events. BehaviorSubjects replay their latest value, so a new subscriber
 * gets the current state at once.
 */
package com.veltavo.cast

import com.veltavo.player.cast.events.CastEvent as PlayerCastEvent
import com.veltavo.player.cast.interactor.CastInteractor
import io.reactivex.rxkotlin.addTo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class CastPresenter(private val castInteractor: CastInteractor) : CastEventObserver {

    /**
     * Each subject holds only the latest value pushed by handleEvent or the session helpers, and
     * it keeps that value after reset.
     */
    private val positionSubject = io.reactivex.subjects.BehaviorSubject.create<Long>()
    private val playSubject = io.reactivex.subjects.BehaviorSubject.create<Boolean>()
    private val loadingSubject = io.reactivex.subjects.BehaviorSubject.create<Boolean>()
    private val stateSubject = io.reactivex.subjects.BehaviorSubject.create<PlayerCastEvent>()
    private val castDeviceNameSubject = io.reactivex.subjects.BehaviorSubject.create<String>()
    private val isCastingSubject = io.reactivex.subjects.BehaviorSubject.create<Boolean>()
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Emits whenever loading becomes false, which happens on CastPlaybackPaused and on
     * CastPlaybackPlaying.
     */
    override fun observeSessionStarted(): Observable<CastEventObserver.CastEvent> =
        loadingSubject
            .filter { !it }
            .map { CastEventObserver.CastEvent.Empty }

    override fun observeSessionEnded(): Observable<CastEventObserver.CastEvent> =
        stateSubject
            .filter { it is PlayerCastEvent.CastPlaybackCompleted }
            .map {
                CastEventObserver.CastEvent.Empty
            }

    /**
     * Fires only on CastSessionPending, the one event that pushes true into loadingSubject.
     */
    override fun observeMediaLoaded(): Observable<CastEventObserver.CastEvent> =
        loadingSubject
            .filter { it }
            .map { CastEventObserver.CastEvent.Empty }

    /**
     * Fires on CastPlaybackPaused, while CastPlaybackPlaying pushes true and is filtered out.
     */
    override fun observeMediaUnloaded(): Observable<CastEventObserver.CastEvent> =
        playSubject
            .filter { !it }
            .map { CastEventObserver.CastEvent.Empty }

    override fun observeMediaStateChanges(): Observable<CastEventObserver.CastEvent> =
        stateSubject
            .filter { it is PlayerCastEvent.CastPlaybackSessionStart }
            .map { CastEventObserver.CastEvent.Empty }

    /**
     * When a resume is followed by a start, true is pushed twice but emitted once, and hide keeps
     * callers from reaching the subject.
     */
    override fun observeCastingState(): Observable<Boolean> =
        isCastingSubject.distinctUntilChanged().hide()

    /**
     * Fires on CastPlaybackPlaying, the only event that pushes true into playSubject.
     */
    override fun observeSessionErrors(): Observable<CastEventObserver.CastEvent> =
        playSubject
            .filter { it }
            .map { CastEventObserver.CastEvent.Empty }

    // Emits the last cast position of a terminated session, or Empty when none is known.
    override fun observeStatus(): Observable<CastEventObserver.CastEvent> =
        stateSubject
            .filter { it is PlayerCastEvent.CastSessionTerminated }
            .map {
                CastEventObserver.CastEvent.Position(
                    (it as PlayerCastEvent.CastSessionTerminated).lastCastPositionMs ?: return@map CastEventObserver.CastEvent.Empty
                )
            }

    override fun observePosition(): Observable<CastEventObserver.CastEvent.Position> =
        positionSubject
            .map {
                CastEventObserver.CastEvent.Position(it)
            }

    /**
     * Drops the empty string that onSessionEnded pushes, so subscribers see no emission when a
     * session ends.
     */
    override fun observeDeviceNames(): Observable<CastEventObserver.CastEvent.DeviceName> =
        castDeviceNameSubject
            .filter {
                it.isNotEmpty()
            }
            .map {
                CastEventObserver.CastEvent.DeviceName(it)
            }

    /**
     * Each call adds another subscription to disposables, so every event is handled once per call
     * until reset clears them.
     */
    override fun disconnect() {
        castInteractor.castEvents
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { event ->
                handleEvent(event)
            }.addTo(disposables)
    }

    /**
     * clear disposes the subscriptions but keeps the composite usable, so disconnect can subscribe
     * again afterwards.
     */
    override fun reset() {
        disposables.clear()
    }

    /**
     * CastSessionStarted goes to onSessionResumed and CastPlaybackSessionStart goes to
     * onSessionStarted, while any unlisted event type is ignored.
     */
    private fun handleEvent(event: PlayerCastEvent) {
        when (event) {
            is PlayerCastEvent.CastSessionStarted -> onSessionResumed(event)
            is PlayerCastEvent.CastPlaybackSessionStart -> onSessionStarted(event)
            is PlayerCastEvent.CastSessionTerminated -> onSessionEnded(event)
            is PlayerCastEvent.CastPlaybackBuffering, is PlayerCastEvent.CastPlaybackLoading, is PlayerCastEvent.CastPlaybackCompleted -> stateSubject.onNext(event)
            is PlayerCastEvent.CastPlaybackPositionUpdated -> positionSubject.onNext(event.positionMs)
            is PlayerCastEvent.CastPlaybackPaused -> {
                loadingSubject.onNext(false)
                playSubject.onNext(false)
            }
            is PlayerCastEvent.CastPlaybackPlaying -> {
                loadingSubject.onNext(false)
                playSubject.onNext(true)
            }
            is PlayerCastEvent.CastSessionPending -> loadingSubject.onNext(true)
            else -> Unit
        }
    }

    private fun onSessionStarted(event: PlayerCastEvent.CastPlaybackSessionStart) {
        stateSubject.onNext(event)
        isCastingSubject.onNext(true)
        castDeviceNameSubject.onNext(event.deviceName)
    }

    private fun onSessionResumed(event: PlayerCastEvent.CastSessionStarted) {
        stateSubject.onNext(event)
        isCastingSubject.onNext(true)
        castDeviceNameSubject.onNext(event.deviceName)
    }

    /**
     * The interactor is told first, and then the terminated event reaches current observeStatus
     * subscribers.
     */
    private fun onSessionEnded(event: PlayerCastEvent.CastSessionTerminated) {
        castInteractor.onCastSessionEnded()
        stateSubject.onNext(event)
        // Pushing CastPlaybackPaused right after makes it the replayed value, so later
        // observeStatus subscribers do not receive the old termination.
        stateSubject.onNext(PlayerCastEvent.CastPlaybackPaused)
        isCastingSubject.onNext(false)
        // Replaces the last device name, so a late subscriber is not replayed the previous device.
        castDeviceNameSubject.onNext("")
    }
}
