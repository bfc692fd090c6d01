/*
 * initialize builds a standalone Koin application rather than using the global one, and keeps it
 * in one field until release closes it. Every definition is a lazy single, so nothing is created
 * until the CastInteractor is first requested. Resolving the interactor resolves the initializer
 * first, which runs its initialize, and only then reads isCastEnabled. When cast is off,
 * createInteractor never runs, so the shared CastContext and the SessionManager are never
 * requested. initialize and release are synchronized on the object, so two threads starting at
 * once still share one Koin.
 */
package com.veltavo.player.cast.di

import android.content.Context
import com.veltavo.player.cast.CastMediaLoader
import com.veltavo.player.cast.CastSessionCoordinator
import com.veltavo.player.cast.audio.CastAudioTrackSource
import com.veltavo.player.cast.button.CastButtonController
import com.veltavo.player.cast.captions.CastCaptionTrackSource
import com.veltavo.player.cast.channel.CastMessageChannel
import com.veltavo.player.cast.command.CastMediaController
import com.veltavo.player.cast.dialog.CastDialogManagerImpl
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.player.cast.interactor.CastInteractorImpl
import com.veltavo.player.cast.interactor.CastInteractorNoOp
import com.veltavo.player.cast.receiver.RemoteMediaClientListener
import com.veltavo.player.cast.receiver.RemotePlayerProgressListener
import com.veltavo.player.cast.receiver.RemotePlayerStatusHandler
import com.veltavo.player.cast.session.CastSessionListener
import com.veltavo.player.cast.session.CastSessionMonitor
import com.veltavo.player.cast.state.CastStateMonitor
import com.veltavo.player.cast.utils.CastAppIdProvider
import com.veltavo.player.cast.utils.CastInitializer
import com.veltavo.player.cast.utils.SchedulerProvider
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.SessionManager
import discovery.koin.android.ext.koin.androidContext
import discovery.koin.core.Koin
import discovery.koin.core.scope.Scope
import discovery.koin.dsl.koinApplication
import discovery.koin.dsl.module

/**
 * The cast SDK's own Koin: it initializes the Cast framework and holds the one [CastInteractor],
 * the real one when cast is enabled on this device, the no-op one otherwise.
 */
object CastDependencies {
    /**
     * Null before the first initialize and after release. While it is set, initialize returns it
     * unchanged, and the initializer passed to that call is ignored.
     */
    private var koin: Koin? = null

    /**
     * The module captures the initializer from the initialize call that built this Koin. A later
     * Koin, started after release, captures the initializer given to its own initialize call.
     */
    private fun castModule(castInitializer: CastInitializer) = module {
        single { castInitializer.apply { initialize(androidContext()) } }
        single { CastContext.getSharedInstance(androidContext()) }
        single<SessionManager> { get<CastContext>().sessionManager }
        single<CastInteractor> {
            // The initializer is resolved first, so its initialize runs before the flag is
            // checked. With the flag off, the no-op interactor is returned and nothing touches the
            // Cast framework.
            if (get<CastInitializer>().isCastEnabled) createInteractor() else CastInteractorNoOp()
        }
    }

    /**
     * Starts the cast Koin once with the initializer that decides whether cast is enabled (the
     * app's is [com.veltavo.player.cast.utils.GoogleCastInitializer]); later calls return the
     * running instance.
     */
    @Synchronized
    fun initialize(context: Context, castInitializer: CastInitializer): Koin =
        koin ?: koinApplication {
            // Only the application context is kept, so this long-lived Koin holds no Activity.
            androidContext(context.applicationContext)
            modules(castModule(castInitializer))
        }.koin.also { koin = it }

    /**
     * Gives null when initialize has not run or release has cleared the field.
     */
    fun koinInstance(): Koin? = koin

    @Synchronized
    fun release() {
        // The field is cleared after close, so the next initialize builds a fresh Koin and runs an
        // initializer again.
        koin?.close()
        koin = null
    }

    /**
     * Runs once per Koin, because it is only reached from the CastInteractor single. The channel,
     * status handler, coordinator, media loader and scheduler provider are each built once here
     * and shared.
     */
    private fun Scope.createInteractor(): CastInteractor {
        val castContext = get<CastContext>()
        val sessionManager = get<SessionManager>()
        val channel = CastMessageChannel(sessionManager)
        val statusHandler = RemotePlayerStatusHandler(
            sessionManager,
            RemoteMediaClientListener(),
            RemotePlayerProgressListener()
        )
        val coordinator = CastSessionCoordinator(
            CastStateMonitor(castContext),
            CastSessionMonitor(sessionManager, CastSessionListener()),
            statusHandler,
            channel,
            sessionManager
        )
        val mediaLoader = CastMediaLoader(sessionManager)
        val schedulerProvider = SchedulerProvider()
        // The audio and caption sources share the status handler, the coordinator and the
        // scheduler provider. The loader goes both to the command handler and to the interactor.
        // The app id lambda reads the receiver id from the cast options each time it is called.
        return CastInteractorImpl(
            castEventsCoordinator = coordinator,
            castButtonHandler = CastButtonController(
                androidContext(),
                CastAppIdProvider { castContext.castOptions.receiverApplicationId }
            ),
            castCommandHandler = CastMediaController(sessionManager, mediaLoader),
            castDialogManager = CastDialogManagerImpl(),
            castAudioHandler = CastAudioTrackSource(sessionManager, statusHandler, coordinator, schedulerProvider),
            castCaptionsHandler = CastCaptionTrackSource(sessionManager, statusHandler, coordinator, schedulerProvider),
            castMediaLoader = mediaLoader,
            castChannelHandler = channel
        )
    }
}
