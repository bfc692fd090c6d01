package com.veltavo.debugoverlay

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.DebugTextViewHelper
import io.reactivex.disposables.CompositeDisposable
import kotlin.text.substringAfter

/**
 * This class will attach to a player and is responsible for showing and hiding the debugview when called upon.
 *
 * If the overlayframelayout is present on the playerview it will remove all views present and add new textview on it.
 * On a DebugVisibilityState change it will start and stop the updater which will update the textview.
 */
internal class DebugOverlayAttacher(
    private val context: Context,
    private val extraDebugInfoHelper: DebugInfoTracker,
    private val playerDebugViewManager: PlayerDebugViewManager
) {

    private var textViewHelper: DebugTextViewHelper? = null
    private var textView: TextView? = null
    private val disposables = CompositeDisposable()

    fun attach(
        player: ExoPlayer,
        playerView: PlayerView?
    ) {
        // Clears the overlay frame so repeated attaches do not stack text views. With no player
        // view, the text view is created but never added.
        playerView?.overlayFrameLayout?.removeAllViews()

        val textView = TextView(context).apply {
            playerView?.overlayFrameLayout?.addView(this)
            // Starts invisible; the debug state shows and hides it.
            visibility = View.INVISIBLE
        }
        this.textView = textView

        textViewHelper?.stop()
        disposables.clear()
        textViewHelper = DebugTextHelper(player, textView, playerDebugViewManager)

        disposables.add(playerDebugViewManager.observeDebugState().subscribe(this::onDebugStateChanged))
    }

    /**
     * Only visibility states act here; debug info states are ignored.
     */
    fun onDebugStateChanged(state: DebugOverlayConfig) {
        when (state) {
            is DebugOverlayConfig.DebugVisibilityState -> with(state) {
                textView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
                if (visible) {
                    textViewHelper?.start()
                    // Returns early so tracked info is cleared only when hiding.
                    return
                } else {
                    textViewHelper?.stop()
                }

                extraDebugInfoHelper.clear()
            }
            else -> {}
        }
    }

    fun detach() {
        textViewHelper?.stop()
        extraDebugInfoHelper.clear()
        disposables.clear()
    }

    /**
     * Implementation of @DebugTextViewHelper, only difference is that it will relay the debugString.
     */
    class DebugTextHelper(
        player: ExoPlayer,
        textView: TextView,
        private val playerDebugViewManager: PlayerDebugViewManager
    ) : DebugTextViewHelper(player, textView) {

        /**
         * Relays everything after the first line of the debug string, and the full string is still
         * shown in the text view.
         */
        override fun getDebugString(): String {
            val debugString = super.getDebugString()

            playerDebugViewManager.updateDebugInfo(debugString.substringAfter("\n"))

            return debugString
        }
    }
}
