package com.veltavo.luna.presentation

import android.content.Context
import android.content.pm.ActivityInfo
import android.util.AttributeSet
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.luna.data.contentresolver.PlaybackProviderFactory
import com.veltavo.luna.data.models.Video
import com.veltavo.cast.CastControls
import com.veltavo.di.KoinHolder
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.features.CastConnectionFeature
import com.veltavo.luna.features.UserFeature
import com.veltavo.luna.features.plugins.PluginRegistry
import com.veltavo.luna.presentation.player.userpreferences.PlayerPreferencesSync
import com.veltavo.playerview.PlayerConfig
import com.veltavo.playerview.PlayerView2
import com.veltavo.videoplayer.common.contentmodel.MediaItem
import com.veltavo.videoplayer.common.core.ContentKind
import com.veltavo.videoplayer.common.core.FullScreenMode
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.net.URISyntaxException

/**
 * The player view of a video page: a PlayerView2 that also carries the page's up-next video and
 * hands each full-screen change to an orientation handler as (orientation, should handle).
 */
class VideoContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PlayerView2(context, attrs, defStyleAttr) {

    val upNextVideoSubject: PublishSubject<Video> = PublishSubject.create()

    private var fullscreenDisposable: Disposable? = null

    fun setOrientationChangeHandler(handler: (Int, Boolean) -> Unit) {
        fullscreenDisposable?.dispose()
        // Entering full screen turns to landscape and leaving it gives rotation back; the
        // picture-in-picture window and loading keep the activity's orientation.
        fullscreenDisposable = fullscreenModeObservable.subscribe({ mode ->
            when (mode) {
                FullScreenMode.Fullscreen, FullScreenMode.FullScreenEnter ->
                    handler(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, true)
                FullScreenMode.Off -> handler(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, true)
                else -> handler(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, false)
            }
        }, {})
    }
}

/**
 * Initializes the player with luna's playback provider (which resolves each item's stream) and
 * luna's player plugins, both from luna's container, and hands the player's cast session luna's
 * cast connection metadata (a channel's when the first item is a live channel). The user's audio
 * and caption choices are synced to the content server until the host is destroyed.
 */
fun PlayerView2.initializeWithLuna(mediaItems: List<MediaItem>, lifecycleOwner: LifecycleOwner) {
    val koin = LunaKoinContext.getKoin()
    initialize(mediaItems, lifecycleOwner, koin.get<PlaybackProviderFactory>().createProvider(), koin.get<PluginRegistry>(), PlayerConfig())
    val preferencesSync = PlayerPreferencesSync(koin.get<UserFeature>()).also { it.bindPlayerView(this) }
    lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
        override fun onDestroy(owner: LifecycleOwner) = preferencesSync.dispose()
    })
    val isChannel = mediaItems.firstOrNull()?.metadata?.videoStreamType == ContentKind.LivePlaybackType
    try {
        KoinHolder.getOrStart(context).get<CastControls>()
            .setConnectionMetadata(koin.get<CastConnectionFeature>().getCastMetadata(isChannel))
    } catch (e: URISyntaxException) {
        Timber.e(e)
    }
}
