/*
 * The view half of PlayNextContract. attach builds the presenter and forwards button clicks and
 * focus changes to it, and the presenter then drives the view through the View2 callbacks.
 * Lifecycle destruction clears the presenter's subscriptions. attach must run before onDestroy or
 * any click, because the presenter is only assigned there.
 */
package com.veltavo.playnext

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.overlay.OverlayEvent
import com.veltavo.utils.loadImage
import com.veltavo.videoplayer.R
import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlaylistController
import com.veltavo.videoplayer.common.overlay.Overlay
import discovery.koin.core.qualifier.TypeQualifier

/**
 * The play-next overlay (the player's extra overlay of id PLAY_NEXT): the next item's title,
 * subtitle, season/episode and thumbnail with a countdown, a play-next and a close button. Its
 * presenter is built from the player session when the overlay is attached to the player.
 */
class PlayNextOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs), Overlay, PlayNextContract.View2, DefaultLifecycleObserver {

    /**
     * lateinit and assigned only in attach. Reading it earlier, for example in onDestroy, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var presenter: PlayNextContract

    /**
     * Each child view is found on its first use and then cached, so lookups happen after
     * inflation.
     */
    private val title by lazy { findViewById<TextView>(R.id.playNextTitle) }
    private val subtitle by lazy { findViewById<TextView>(R.id.playNextSubtitle) }
    private val extraInfo by lazy { findViewById<TextView>(R.id.playNextExtraInfo) }
    private val thumbnail by lazy { findViewById<ImageView>(R.id.playNextThumbnail) }
    private val countdown by lazy { findViewById<ProgressBar>(R.id.playNextCountdown) }
    private val buffering by lazy { findViewById<View>(R.id.playNextBuffering) }
    private val playNextButton by lazy { findViewById<View>(R.id.playNextButton) }
    private val closeButton by lazy { findViewById<View>(R.id.playNextClose) }

    override fun <V> attach(player: V) where V : PlayerEventStreams, V : PlaylistController, V : PlayerCapability {
        val koin = KoinHolder.getOrStart(context)
        // Same scope id and qualifier as the player view, so getOrCreateScope returns the session
        // scope if it is already open.
        val session = koin.getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
        // The overlay reset stream is picked by its type qualifier. This view is passed as the
        // presenter's view, and the root Koin is passed last.
        presenter = PlayNextPresenter(
            PlayNextViewStatus(), koin.get(), session.get(),
            session.get(TypeQualifier(OverlayEvent.OverlayResetEvent::class)), this, koin
        )
        presenter.attach(player)
        presenter.bindOverlayReset()
        // Listeners are set after the presenter exists. A second attach builds a new presenter,
        // and setOn…Listener replaces the old listeners.
        playNextButton.setOnClickListener { presenter.onPlayNextClicked() }
        closeButton.setOnClickListener { presenter.onCloseClicked() }
        playNextButton.setOnFocusChangeListener { view, hasFocus -> presenter.onFocusChanged(view, hasFocus) }
        closeButton.setOnFocusChangeListener { view, hasFocus -> presenter.onFocusChanged(view, hasFocus) }
    }

    override fun onDestroy(owner: LifecycleOwner) = presenter.clearSubscriptions()

    override fun show() {
        isVisible = true
        playNextButton.isVisible = true
        // The button is made visible first, because requestFocus fails on a hidden view. This also
        // undoes showEndOfPlaylist for the next prompt.
        playNextButton.requestFocus()
    }

    override fun dismiss() {
        // Only the root is hidden. The play-next button keeps whatever visibility it had.
        isVisible = false
    }

    /** Counts down from [startProgress] (of 1000) to 0 over the [duration] ms left. */
    override fun updateProgress(startProgress: Int, duration: Long) {
        // A new animator is started on the bar's progress property. For example, startProgress 500
        // with duration 5000 takes the bar from 500 to 0 over 5 s.
        ObjectAnimator.ofInt(countdown, "progress", startProgress, 0).setDuration(duration).start()
    }

    override fun showBuffering() {
        buffering.isVisible = true
    }

    override fun hideBuffering() {
        buffering.isVisible = false
    }

    /** Nothing follows the last item: only the close button stays. */
    override fun showEndOfPlaylist() {
        playNextButton.isVisible = false
    }

    override fun setNextTitle(title: String) {
        this.title.text = title
    }

    override fun setNextSubtitle(title: String) {
        subtitle.text = title
    }

    override fun setNextExtraInfo(extraInfo: String) {
        this.extraInfo.text = extraInfo
    }

    override fun setNextThumbnail(url: String) {
        // The completion callback passed to loadImage does nothing.
        thumbnail.loadImage(url) { }
    }
}
