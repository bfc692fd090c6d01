/*
 * Drives CastInteractor against CastReceiverStandIn's mocked Cast framework and checks what
 * reaches the receiver and what comes back as events. Each test starts the cast dependencies with
 * the receiver's CastContext and takes the interactor from CastInteractor.getInteractor(). It
 * subscribes test observers before acting, then connects and starts a session through the listener
 * the receiver captured. Assertions compare the receiver's recorded loads, commands, seeks, track
 * requests and messages, or the values the observers collected. The @After hook releases the graph
 * so the next test can start it again.
 */
package com.veltavo.player.cast

import android.app.Application
import android.os.Looper
import com.google.android.gms.cast.AdBreakInfo
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.MediaTrack
import com.google.android.gms.cast.framework.CastState
import com.veltavo.player.cast.ads.CastAd
import com.veltavo.player.cast.channel.CastChannelMessage
import com.veltavo.player.cast.data.CastContentData
import com.veltavo.player.cast.data.CastTrack
import com.veltavo.player.cast.data.SonicCastConnectionMetadata
import com.veltavo.player.cast.di.CastDependencies
import com.veltavo.player.cast.events.CastEvent
import com.veltavo.player.cast.interactor.CastInteractor
import com.veltavo.player.cast.interactor.CastInteractorImpl
import com.veltavo.player.cast.state.CastStateEvent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastInteractorTest {
    /**
     * JUnit builds a new test instance for each test, so each test gets a fresh receiver with
     * empty recordings.
     */
    private val receiver = CastReceiverStandIn()

    @After
    fun stopCastKoin() = CastDependencies.release()

    /**
     * The dependencies are started first so that getInteractor is called on a graph holding this
     * receiver's CastContext.
     */
    private fun startInteractor(): CastInteractor {
        receiver.startCastDependencies(RuntimeEnvironment.getApplication())
        return CastInteractor.getInteractor()
    }

    @Test
    fun loadsMediaWithItsCustomDataAndSendsCommandsToTheReceiver() {
        val interactor = startInteractor()
        assertTrue(interactor is CastInteractorImpl)
        // Subscribed before connect, so the session events emitted by startSession are collected.
        val events = interactor.castEvents.test()

        // The host "api.example" given here is expected back in the loaded media's customData.
        interactor.connect(SonicCastConnectionMetadata("api.example", "token", "realm", "en", "us", "brand", "app", "VIDEO"))
        // startSession calls the listener the interactor registered, so it has to follow connect,
        // or sessionListener is still null.
        receiver.startSession()
        // Extra custom data set before the load is expected to be merged into the load's
        // customData, as the "fr" check below shows.
        interactor.updateExtraCustomData(mapOf("preferredTextLanguage" to "fr"))
        // startPositionMs 42_000 is expected as the load request's currentTime, and
        // StreamType.Buffered as MediaInfo.STREAM_TYPE_BUFFERED.
        interactor.loadContent(
            CastContentData(
                contentId = "show-1",
                contentUrl = "https://cdn.example/show-1.mpd",
                streamType = CastContentData.StreamType.Buffered,
                metadata = CastContentData.Metadata(title = "Title", subtitle = "Episode 1", startPositionMs = 42_000L),
                collectionId = "collection-9"
            )
        )
        interactor.play()
        interactor.pause()
        interactor.seekTo(10_000L)
        interactor.send(CastChannelMessage("urn:x-cast:com.veltavo", "{\"ping\":1}"))
        // stop is expected to end the session, which the receiver records as "endSession:true"
        // from the flag passed to endCurrentSession.
        interactor.stop()

        // Only the two session events are expected, so play, pause, seek, send and stop emit
        // nothing on castEvents.
        assertEquals(
            listOf(CastEvent.CastSessionStarted("Living Room"), CastEvent.CastPlaybackSessionStart("Living Room")),
            events.values()
        )
        // single() fails unless exactly one load request reached the receiver.
        val load = receiver.loads.single()
        assertEquals(42_000L, load.currentTime)
        val mediaInfo = load.mediaInfo!!
        assertEquals("show-1", mediaInfo.contentId)
        assertEquals(MediaInfo.STREAM_TYPE_BUFFERED, mediaInfo.streamType)
        assertEquals("Title", mediaInfo.metadata!!.getString(MediaMetadata.KEY_TITLE))
        val customData = mediaInfo.customData!!
        assertEquals("collection-9", customData.getString("collectionId"))
        assertEquals("api.example", customData.getString("host"))
        assertEquals("fr", customData.getString("preferredTextLanguage"))
        assertEquals(listOf("play", "pause", "endSession:true"), receiver.commands)
        assertEquals(listOf(10_000L), receiver.seeks)
        assertEquals(listOf("urn:x-cast:com.veltavo" to "{\"ping\":1}"), receiver.messages)
    }

    @Test
    fun turnsReceiverStatusAndCastStateIntoEvents() {
        val interactor = startInteractor()
        val events = interactor.castEvents.test()
        // Cast state changes arrive on their own observable, apart from castEvents.
        val states = interactor.observeCastState().test()
        interactor.connect(null)
        receiver.startSession()

        // The listener captured from addCastStateListener is called directly, and CONNECTED should
        // surface as CastStateEvent.Connected.
        receiver.castStateListener!!.onCastStateChanged(CastState.CONNECTED)
        // One ad break at 30_000 ms lasting 15_000 ms, expected back as CastAd(positionInMs =
        // 30_000, durationInMs = 15_000).
        receiver.mediaInfo = MediaInfo.Builder("show-1")
            .setAdBreaks(listOf(AdBreakInfo.Builder(30_000L).setId("break-1").setDurationInMs(15_000L).build()))
            .build()
        // Each onStatusUpdated reads playerState at that moment: LOADING gives CastPlaybackLoading
        // with the content ID, PLAYING gives CastPlaybackPlaying with the ads, and PAUSED gives
        // CastPlaybackPaused.
        receiver.playerState = MediaStatus.PLAYER_STATE_LOADING
        receiver.mediaClientCallback!!.onStatusUpdated()
        receiver.playerState = MediaStatus.PLAYER_STATE_PLAYING
        receiver.mediaClientCallback!!.onStatusUpdated()
        receiver.playerState = MediaStatus.PLAYER_STATE_PAUSED
        receiver.mediaClientCallback!!.onStatusUpdated()

        assertEquals(listOf(CastStateEvent.Connected), states.values())
        assertEquals(
            listOf(
                CastEvent.CastPlaybackLoading("show-1"),
                CastEvent.CastPlaybackPlaying(listOf(CastAd(positionInMs = 30_000L, durationInMs = 15_000L))),
                CastEvent.CastPlaybackPaused
            ),
            events.values().drop(2)
        )
    }

    @Test
    fun mirrorsTheReceiverTracksAndSelectsOneTrackOfEachKind() {
        val interactor = startInteractor()
        interactor.connect(null)
        receiver.startSession()
        // As the assertions show, observeTracks2 carries the audio tracks and observeTracks
        // carries the caption tracks.
        val audioTracks = interactor.observeTracks2().test()
        val captionTracks = interactor.observeTracks().test()
        val selectedCaption = interactor.observeSelectedTrack().test()
        // IDs 1 and 2 are audio tracks, and IDs 3 and 4 are French text tracks that differ only by
        // subtype, captions or subtitles.
        receiver.mediaInfo = MediaInfo.Builder("show-1").setMediaTracks(
            listOf(
                MediaTrack.Builder(1, MediaTrack.TYPE_AUDIO).setLanguage("en").setName("English").build(),
                MediaTrack.Builder(2, MediaTrack.TYPE_AUDIO).setLanguage("fr").setName("Français").build(),
                MediaTrack.Builder(3, MediaTrack.TYPE_TEXT).setLanguage("fr").setName("Français CC")
                    .setSubtype(MediaTrack.SUBTYPE_CAPTIONS).build(),
                MediaTrack.Builder(4, MediaTrack.TYPE_TEXT).setLanguage("fr").setName("Français")
                    .setSubtype(MediaTrack.SUBTYPE_SUBTITLES).build()
            )
        ).build()
        // Audio track 1 is active and no text track is, which each selection below starts from.
        receiver.activeTrackIds = longArrayOf(1)

        // The metadata callback is what makes the interactor read the tracks from the receiver's
        // mediaInfo.
        receiver.mediaClientCallback!!.onMetadataUpdated()
        // Asking for French with accessibility features picks ID 3, the captions track, and keeps
        // active audio 1, giving the request [1, 3].
        interactor.selectCaptionTrack("fr", true)
        // The receiver still reports [1] as active, so picking French audio replaces track 1 with
        // 2, giving [2].
        interactor.selectAudioTrack("fr", false)
        // An empty language clears the caption choice and keeps active audio 1, giving [1].
        interactor.selectCaptionTrack("", false)
        // The main looper is idled so that work posted to it runs before the observers are read.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(CastTrack("en", "English"), CastTrack("fr", "Français")), audioTracks.values().last())
        assertEquals(
            listOf(CastTrack("fr", "Français CC", hasAccessibilityFeatures = true), CastTrack("fr", "Français")),
            captionTracks.values().last()
        )
        // Index 1 is the value emitted after the first one, which is the caption choice made
        // above.
        assertEquals(CastTrack("fr", "Français CC", hasAccessibilityFeatures = true), selectedCaption.values()[1])
        // Each choice keeps the active track of the other kind and replaces the one of its own kind.
        assertEquals(listOf(listOf(1L, 3L), listOf(2L), listOf(1L)), receiver.activeTrackRequests)
    }

    @Test
    fun anEndedSessionReportsTheLastVodPosition() {
        val interactor = startInteractor()
        val events = interactor.castEvents.test()
        interactor.connect(null)
        receiver.startSession()
        // A buffered stream type marks the content as VOD, which is what lets a last position be
        // reported.
        receiver.mediaInfo = MediaInfo.Builder("show-1").setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).build()
        val queueItem = org.mockito.Mockito.mock(com.google.android.gms.cast.MediaQueueItem::class.java)
        org.mockito.Mockito.`when`(queueItem.media).thenReturn(receiver.mediaInfo)
        org.mockito.Mockito.`when`(receiver.remoteMediaClient.currentItem).thenReturn(queueItem)
        // The position the terminated event should carry is 55_000 ms, taken from
        // approximateStreamPosition.
        org.mockito.Mockito.`when`(receiver.remoteMediaClient.approximateStreamPosition).thenReturn(55_000L)

        // Ending comes before ended, in the order the framework's SessionManagerListener reports
        // them.
        receiver.sessionListener!!.onSessionEnding(receiver.session)
        receiver.sessionListener!!.onSessionEnded(receiver.session, 0)

        assertEquals(CastEvent.CastSessionTerminated(lastCastPositionMs = 55_000L), events.values().last())
    }
}
