// Stand-in for a Cast receiver device (test side): Mockito mocks of the Cast framework seams that record what the sender sends.
package com.veltavo.player.cast

import android.content.Context
import com.google.android.gms.cast.CastDevice
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadRequestData
import com.google.android.gms.cast.MediaSeekOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.CastStateListener
import com.google.android.gms.cast.framework.SessionManager
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.player.cast.utils.CastInitializer
import discovery.koin.dsl.module
import org.mockito.ArgumentMatchers.any
import org.mockito.ArgumentMatchers.anyBoolean
import org.mockito.ArgumentMatchers.anyString
import org.mockito.Mockito.doAnswer
import org.mockito.Mockito.mock
import org.mockito.Mockito.`when`

/**
 * Stand-in for a Cast receiver device at the framework's seams (cast context, session manager,
 * session, remote media client): it reports what the test sets and records what the sender sends.
 */
class CastReceiverStandIn(deviceName: String = "Living Room") {
    /**
     * Every other mock is reached from this one: sessionManager through
     * castContext.sessionManager, session through currentCastSession, and remoteMediaClient
     * through session.remoteMediaClient.
     */
    val castContext: CastContext = mock(CastContext::class.java)
    val sessionManager: SessionManager = mock(SessionManager::class.java)
    val session: CastSession = mock(CastSession::class.java)
    val remoteMediaClient: RemoteMediaClient = mock(RemoteMediaClient::class.java)

    /**
     * Read at call time by currentCastSession and session.isConnected. startSession sets it and
     * endCurrentSession clears it.
     */
    var connected = false
    /**
     * These values are read through thenAnswer, so a test can change them between callbacks and
     * the next read sees the new value.
     */
    var mediaInfo: MediaInfo? = null
    var playerState = MediaStatus.PLAYER_STATE_UNKNOWN
    var activeTrackIds = LongArray(0)

    /**
     * Sender calls are appended here by the stubs in call order, and tests compare them as whole
     * lists.
     */
    val loads = mutableListOf<MediaLoadRequestData>()
    val commands = mutableListOf<String>()
    val seeks = mutableListOf<Long>()
    val activeTrackRequests = mutableListOf<List<Long>>()
    val messages = mutableListOf<Pair<String, String>>()

    /**
     * Each callback is captured when the code under test registers it and stays null until then.
     * Tests call them to play the receiver's side.
     */
    var sessionListener: SessionManagerListener<CastSession>? = null
    var castStateListener: CastStateListener? = null
    var mediaClientCallback: RemoteMediaClient.Callback? = null

    init {
        `when`(castContext.sessionManager).thenReturn(sessionManager)
        // Only the latest registered listener is kept, so an earlier one is overwritten.
        doAnswer { castStateListener = it.arguments[0] as CastStateListener; null }
            .`when`(castContext).addCastStateListener(any())
        // Returns null while disconnected, so code asking for the current session sees none before
        // startSession or after endCurrentSession.
        `when`(sessionManager.currentCastSession).thenAnswer { if (connected) session else null }
        doAnswer {
            @Suppress("UNCHECKED_CAST")
            sessionListener = it.arguments[0] as SessionManagerListener<CastSession>
            null
        }.`when`(sessionManager).addSessionManagerListener(any(), any<Class<CastSession>>())
        // Records the stop-casting flag, such as "endSession:true", and disconnects, so
        // currentCastSession returns null afterwards.
        doAnswer { commands += "endSession:${it.arguments[0]}"; connected = false; null }
            .`when`(sessionManager).endCurrentSession(anyBoolean())

        val device = mock(CastDevice::class.java)
        `when`(device.friendlyName).thenReturn(deviceName)
        `when`(session.castDevice).thenReturn(device)
        `when`(session.isConnected).thenAnswer { connected }
        `when`(session.remoteMediaClient).thenReturn(remoteMediaClient)
        // Each message is kept as a namespace-to-payload pair.
        `when`(session.sendMessage(anyString(), anyString()))
            .thenAnswer { messages += (it.arguments[0] as String) to (it.arguments[1] as String); null }

        // A single MediaStatus mock whose activeTrackIds reads the field on every call.
        val status = mock(MediaStatus::class.java)
        `when`(status.activeTrackIds).thenAnswer { activeTrackIds }
        `when`(remoteMediaClient.mediaStatus).thenReturn(status)
        `when`(remoteMediaClient.mediaInfo).thenAnswer { mediaInfo }
        `when`(remoteMediaClient.playerState).thenAnswer { playerState }
        doAnswer { mediaClientCallback = it.arguments[0] as RemoteMediaClient.Callback; null }
            .`when`(remoteMediaClient).registerCallback(any())
        // load keeps the whole request so that tests can inspect its currentTime and mediaInfo,
        // while play and pause only append their names.
        `when`(remoteMediaClient.load(any(MediaLoadRequestData::class.java)))
            .thenAnswer { loads += it.arguments[0] as MediaLoadRequestData; null }
        `when`(remoteMediaClient.play()).thenAnswer { commands += "play"; null }
        `when`(remoteMediaClient.pause()).thenAnswer { commands += "pause"; null }
        // Only the seek position is kept from the options.
        `when`(remoteMediaClient.seek(any(MediaSeekOptions::class.java)))
            .thenAnswer { seeks += (it.arguments[0] as MediaSeekOptions).position; null }
        // The LongArray is turned into a List so that requests compare by value in assertions.
        `when`(remoteMediaClient.setActiveMediaTracks(any()))
            .thenAnswer { activeTrackRequests += (it.arguments[0] as LongArray).toList(); null }
        // Defaults to 0. A test can restub it, as the ended-session test does with 55_000.
        `when`(remoteMediaClient.approximateStreamPosition).thenReturn(0L)
    }

    /**
     * Starts the cast SDK as the program does, with this receiver behind the Cast framework and
     * Play services reported present, in place of one the app's start has already started.
     */
    fun startCastDependencies(context: Context) {
        // Reports Cast as enabled and makes initialize do nothing, so no Play services setup runs
        // in the test.
        val playServicesPresent = object : CastInitializer {
            override val isCastEnabled = true
            override fun initialize(context: Context) = Unit
        }
        // Releasing first allows this to be called even when a graph is already running.
        CastDependencies.release()
        // allowOverride lets this single CastContext replace the one the cast graph defines, so
        // everything resolved from the graph reaches these mocks.
        CastDependencies.initialize(context, playServicesPresent)
            .loadModules(listOf(module { single { castContext } }), allowOverride = true)
    }

    /**
     * The receiver accepts a session from the sender.
     */
    fun startSession() {
        // connected is set before the callback so that handlers asking currentCastSession or
        // isConnected already see the session.
        connected = true
        sessionListener!!.onSessionStarted(session, "session-1")
    }
}
