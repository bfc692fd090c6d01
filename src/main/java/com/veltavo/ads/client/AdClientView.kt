/*
 * A FrameLayout that inflates the client ad layout, starts hidden, and wires its volume and back
 * buttons to a presenter. The presenter and the ad event publisher come from the player-session
 * Koin scope. attachAdPlugin has to run before the volume button is tapped, because that tap asks
 * the presenter for the plugin's playing state. Measuring is delegated to PlayerViewSizer.
 */
package com.veltavo.ads.client

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.veltavo.di.KoinHolder
import com.veltavo.di.PlayerKoinModules
import com.veltavo.playerview.PlayerViewSizer
import com.veltavo.playerview.PlayerViewStyle
import com.veltavo.playerview.PlayerViewStyleCache
import com.veltavo.videoplayer.DrawableIds
import com.veltavo.videoplayer.EventPublisher
import com.veltavo.videoplayer.PlayerLayoutIds
import com.veltavo.videoplayer.common.plugin.ads.AdEvent
import com.veltavo.videoplayer.common.plugin.ads.client.AdClientLayout
import com.veltavo.videoplayer.common.plugin.ads.client.AdClientViewHost
import com.veltavo.videoplayer.common.plugin.ads.client.ClientAdPlugin
import com.google.android.exoplayer2.ui.DefaultTimeBar
import discovery.koin.core.Koin
import discovery.koin.core.parameter.parametersOf
import discovery.koin.core.qualifier.TypeQualifier
import io.reactivex.disposables.CompositeDisposable

class AdClientView @JvmOverloads constructor(
    context: Context,
    private val attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    resolvedAttrs: PlayerViewStyle = PlayerViewStyleCache.getOrCreate(context, attrs),
    koinInstance: Koin = KoinHolder.getOrStart(context)
) : FrameLayout(
    context, attrs, defStyleAttr
),
    AdClientLayout,
    AdClientViewHost,
    AdClientEventSource {

    override val adImpl: AdClientView
        get() = this

    override val adViewLayout: FrameLayout? get() = adView


    /**
     * An existing scope with this id is reused, so views on the same Koin instance resolve from
     * one shared session scope.
     */
    private val koinScope = koinInstance.getOrCreateScope("playerSession", PlayerKoinModules.SCOPE_ID_PLAYER_SESSION)

    /**
     * This is resolved lazily on first use, with this view passed as the injection parameter.
     */
    internal val presenter: AdClientPresenter by koinScope.inject {
        parametersOf(this)
    }

    private val adEventPublisher: EventPublisher<AdEvent> by koinScope.inject(TypeQualifier(AdEvent::class))



    private val playerViewSizer = PlayerViewSizer(this)

    /**
     * These lookups run on first access, which follows the inflation in init. An id missing from
     * the layout yields null, and the calls made through ?. then do nothing.
     */
    private val adView: FrameLayout? by lazy { findViewById(PlayerLayoutIds.AD_VIEW) }

    private val scrubberTimeBar: DefaultTimeBar? by lazy { findViewById(PlayerLayoutIds.SCRUBBER_TIME_BAR) }
    private val duration: TextView? by lazy { findViewById(PlayerLayoutIds.DURATION) }
    private val playPosition: TextView? by lazy { findViewById(PlayerLayoutIds.PLAY_POSITION) }
    private val adVolume: ImageButton? by lazy { findViewById(PlayerLayoutIds.AD_VOLUME) }
    private val loadingView: ImageView? by lazy { findViewById(PlayerLayoutIds.LOADING_VIEW) }
    private val backButton: View? by lazy { findViewById(PlayerLayoutIds.BACK_BUTTON) }

    private val disposables = CompositeDisposable()


    init {
        // Because the layout is inflated into this view, the view itself is returned and given the
        // id. Inflation must come before setUpControls, since the child lookups depend on it.
        View.inflate(context, resolvedAttrs.compactResId, this).id = PlayerLayoutIds.AD_CLIENT_VIEW
        setUpControls()
    }

    fun setUpControls() {

        // The view starts hidden, and nothing in this class makes it visible.
        visibility = GONE


        // set the initial state of the UI components
        duration?.visibility = VISIBLE
        playPosition?.visibility = VISIBLE


        adVolume?.setOnClickListener {
            // This only switches the icon, showing VOLUME_ON while an ad plays and VOLUME_OFF
            // otherwise. It does not change the audio.
            val adPlaying = presenter.isAdPlaying()
            if (adPlaying) {
                adVolume?.setImageResource(DrawableIds.VOLUME_ON)
            } else {
                adVolume?.setImageResource(DrawableIds.VOLUME_OFF)
            }
        }

        backButton?.setOnClickListener {
            // The back button pauses playback through the presenter.
            presenter.dispatchControlCommand()
        }
    }

    fun attachAdPlugin(clientAdPlugin: ClientAdPlugin<*>) {
        presenter.setClientAdPlugin(clientAdPlugin)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The sizer turns the incoming specs into adjusted ones, and those are what the children
        // are measured against.
        val result = playerViewSizer.measure(
            widthMeasureSpec,
            heightMeasureSpec
        )

        super.onMeasure(result.width, result.height)
    }
}
