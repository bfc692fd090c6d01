/*
 * A focusable button overlay that skips the intro or recap of the playing item. Attaching it casts
 * the player to DiscoveryVideoPlayer, builds a SkipIntroRecapPresenter from the Koin container and
 * the player-session scope, and sends each click to the presenter's skip. The View2 callbacks
 * onSectionStart and onRecapStart record the skip type and swap the label; showSkipButton takes
 * focus. A click skips whichever type was set last.
 */
package com.veltavo.skipsection

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.overlay.OverlayEvent
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.R
import com.veltavo.videoplayer.common.core.PlayerCapability
import com.veltavo.videoplayer.common.core.PlayerEventStreams
import com.veltavo.videoplayer.common.core.PlaylistController
import com.veltavo.videoplayer.common.overlay.Overlay
import discovery.koin.core.qualifier.TypeQualifier

/**
 * The skip intro/recap overlay (the player's extra overlay of id SKIP_INTRO_RECAP): a button that
 * skips the section that started last. Its presenter is built from the player session when the
 * overlay is attached to the player.
 */
class SkipIntroRecapOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatButton(context, attrs), Overlay, SkipSectionContract.View2 {

    private lateinit var presenter: SkipSectionContract
    private lateinit var player: DiscoveryVideoPlayer
    /**
     * Defaults to intro, so a click before any section callback skips the intro.
     */
    private var skipType = SkipSectionContract.SkipType.SKIP_INTRO

    /** The player view's timeout, as the content rating reads it. */
    override val skipIntroRecapTimeOutInSeconds: Int
        get() = player.playerView.timeoutMs / 1000

    /**
     * Must run before the timeout is read or the button is clicked, since player and presenter are
     * lateinit and throw until set; the cast throws for any other player type.
     */
    override fun <V> attach(player: V) where V : PlayerEventStreams, V : PlaylistController, V : PlayerCapability {
        this.player = player as DiscoveryVideoPlayer
        val koin = KoinHolder.getOrStart(context)
        val session = koin.getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)
        presenter = SkipIntroRecapPresenter(
            koin.get(), session.get(TypeQualifier(OverlayEvent.OverlayResetEvent::class)), this, koin.get(),
            Handler(Looper.getMainLooper()), session.get()
        )
        presenter.attach(player)
        presenter.subscribeOverlayReset()
        // The listener is set only after the presenter is built and attached, so a click never
        // reaches an unset presenter.
        setOnClickListener { presenter.skip(skipType) }
    }

    override fun onSectionStart() = showSection(SkipSectionContract.SkipType.SKIP_INTRO, R.string.player_skip_intro)

    override fun onRecapStart() = showSection(SkipSectionContract.SkipType.SKIP_RECAP, R.string.player_skip_recap)

    override fun showSkipButton() {
        requestFocus()
    }

    private fun showSection(type: SkipSectionContract.SkipType, label: Int) {
        skipType = type
        setText(label)
    }
}
