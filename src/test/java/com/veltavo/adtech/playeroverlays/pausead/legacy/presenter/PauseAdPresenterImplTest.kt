/*
 * Exercises PauseAdPresenterImpl with the real PauseAdModel, an image loader written inside each
 * test, and a Player object whose player state and pause-ad visibility streams are pushed by hand.
 * The presenter helper sets the view, then the ad data, then attaches the player, all before any
 * event is pushed. Player state events drive the flow: Ended (the paused state, per the test's
 * comment) shows the bitmap, and Paused drops the ad. Load outcomes come out on the player's
 * loadEvents as AdLoadCompleted or AdLoadError.
 */
package com.veltavo.adtech.playeroverlays.pausead.legacy.presenter

import android.app.Application
import android.graphics.Bitmap
import org.robolectric.RuntimeEnvironment
import com.veltavo.adtech.common.SchedulerProvider
import com.veltavo.adtech.common.models.PauseAdException
import com.veltavo.adtech.playeroverlays.pausead.legacy.model.ImageLoader
import com.veltavo.adtech.playeroverlays.pausead.legacy.model.PauseAdModel
import com.veltavo.ads.pausead.PauseAdData
import com.veltavo.videoplayer.common.ads.AdLoadEventSource
import com.veltavo.videoplayer.common.ads.event.AdLoadEvent
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.FullScreenMode
import com.veltavo.videoplayer.common.core.PlayerEvent2
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PauseAdPresenterImplTest {

    /**
     * Implements both interfaces the presenter uses, but only playerStateObservable,
     * isPauseAdOverlayVisible and loadEvents can emit; every other stream is Observable.never(),
     * so it neither emits nor completes.
     */
    private class Player : PlayerEventStreams, AdLoadEventSource {
        val states = PublishSubject.create<PlayerEvent2>()
        val pauseAdVisible = PublishSubject.create<Boolean>()
        override val upNextClickedObservable: Observable<MediaItem> = Observable.never()
        override val adEventObservable: Observable<AdEvent> = Observable.never()
        override val fullscreenModeObservable: Observable<FullScreenMode> = Observable.never()
        override val playerStateObservable: Observable<PlayerEvent2> = states
        override fun observeVisible(): Observable<Boolean> = Observable.never()
        override fun observeBuffering(): Observable<Boolean> = Observable.never()
        override fun contentRatingOverlayVisibility(): Observable<Boolean> = Observable.never()
        override val loadEvents: PublishSubject<AdLoadEvent> = PublishSubject.create()
        override val isPauseAdOverlayVisible: Observable<Boolean> = pauseAdVisible
    }

    /**
     * io and main run work at once on the calling thread, so loads and view updates finish inside
     * each onNext call and assertions can follow directly. computation returns a new TestScheduler
     * on every call, and nothing here advances it, so work scheduled there never runs.
     */
    private val schedulers = object : SchedulerProvider {
        override fun io() = Schedulers.trampoline()
        override fun computation() = TestScheduler()
        override fun main() = Schedulers.trampoline()
    }

    private fun presenter(loader: ImageLoader, player: Player, shown: MutableList<Bitmap>) =
        PauseAdPresenterImpl(
            WeakReference(RuntimeEnvironment.getApplication()),
            schedulers,
            PauseAdModel(loader, schedulers)
        ).apply {
            setView(object : PauseAdPresenter.PauseAdView {
                override fun setBitmap(bitmap: Bitmap) { shown += bitmap }
            })
            setData(PauseAdData("https://ads.example/pause.png"))
            attachPlayer(player)
        }

    @Test
    fun `the pause ad image is loaded once, shown on each pause and dropped when the player resets`() {
        val bitmap = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888)
        // Counts loadBitmap calls to show that the image is fetched once even though there are two
        // pauses.
        var loads = 0
        val player = Player()
        // Subscribed before the presenter is built, so no load event is missed.
        val events = player.loadEvents.test()
        val shown = mutableListOf<Bitmap>()
        presenter(object : ImageLoader {
            override fun loadBitmap(context: android.content.Context, path: String): Bitmap = bitmap.also { loads++ }
        }, player, shown)

        // Ended is the paused state (PlaybackStateMapper: ready, not playing when ready).
        player.states.onNext(PlayerEvent2.Ended)
        // This visibility signal between the two pauses does not cause another fetch, since loads
        // stays at 1.
        player.pauseAdVisible.onNext(true)
        player.states.onNext(PlayerEvent2.Ended)

        // Two entries of the same bitmap: one for each Ended event, both from a single load.
        assertEquals(listOf(bitmap, bitmap), shown)
        assertEquals(1, loads)
        // Exactly one AdLoadCompleted, so repeated pauses do not report the load again.
        events.assertValue(AdLoadEvent.AdLoadCompleted)

        // The player's reset (Paused) drops the pause ad: a later pause shows nothing.
        player.states.onNext(PlayerEvent2.Paused)
        player.states.onNext(PlayerEvent2.Ended)
        // The count is still two, so the Ended that follows Paused shows nothing new.
        assertEquals(2, shown.size)
    }

    @Test
    fun `a failing load is reported as a pause ad load error and nothing is shown`() {
        val player = Player()
        val events = player.loadEvents.test()
        val shown = mutableListOf<Bitmap>()
        presenter(object : ImageLoader {
            // Throws on every call, so the model's load fails.
            override fun loadBitmap(context: android.content.Context, path: String): Bitmap = throw IllegalStateException("404")
        }, player, shown)

        player.states.onNext(PlayerEvent2.Ended)

        assertTrue(shown.isEmpty())
        // single() fails unless exactly one load event was emitted, and the cast fails unless that
        // event is an AdLoadError.
        val error = events.values().single() as AdLoadEvent.AdLoadError
        assertTrue(error.exception is PauseAdException.PauseAdLoadError)
    }
}
