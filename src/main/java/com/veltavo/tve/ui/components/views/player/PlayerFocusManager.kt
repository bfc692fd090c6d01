/*
 * Handles focus for the player controls: each listed control gets a focus listener that swaps its
 * background for a layer of its own background plus a focus box. When the root or the overlay
 * gains focus, focus is passed to play or pause, or to the play-next progress bar while the
 * overlay is visible. controlIds decides which controller children get the background, and
 * setLiveMode swaps the progress bar and go-to-live entries before reapplying. overlayVisible, set
 * through setOverlayVisible, picks the target for requestInitialFocus.
 */
package com.veltavo.tve.ui.components.views.player

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import java.util.WeakHashMap
import com.veltavo.ahcgo.R
import com.veltavo.luna.utils.childViews
import com.veltavo.tve.databinding.VideoContainerPlayerBinding
import com.veltavo.videoplayer.common.core.PlayerEvent2

class PlayerFocusManager(private val binding: VideoContainerPlayerBinding, private val context: Context) {

    /**
     * Set only by setOverlayVisible; decides whether initial focus goes to the play-next bar or to
     * the controls.
     */
    private var overlayVisible = false

    /**
     * Weak keys let entries go with their views; each pair holds the view's original background
     * and the layered one built from it.
     */
    private val focusBackgrounds = WeakHashMap<View, Pair<Drawable?, LayerDrawable>>()

    /**
     * Mutable so setLiveMode can drop the control that does not apply and restore the one that
     * does.
     */
    private val controlIds = mutableListOf(
        R.id.player_pause,
        R.id.player_back_button,
        R.id.player_play,
        R.id.player_rwd,
        R.id.player_ffwd,
        R.id.player_combined_track_selection_button,
        R.id.fullscreen_toggle,
        R.id.cast_layout,
        R.id.player_goto_live,
        R.id.player_progress_bar
    )

    /**
     * Whenever the root gains focus, focus is passed to a control inside the video container.
     */
    fun attachFocusListener(){
        binding.root.setOnFocusChangeListener { _, hasFocus ->
            requestInitialFocus(binding.videoContainer as? ViewGroup, hasFocus)
        }
    }

    // Draws the focus box over the view's own background while it has focus.
    fun applyFocusBackground(focusableView: View) {
        val saved = focusBackgrounds[focusableView]
        // If the view is focused during a reapply, its background is the saved layer, so the saved
        // original is reused. Otherwise a second focus box would be stacked on the first.
        val original = if (saved != null && focusableView.background === saved.second) {
            saved.first
        } else {
            focusableView.background
        }

        val focusedBackground: LayerDrawable = createFocusedBackground(original)
        focusBackgrounds[focusableView] = original to focusedBackground

        // Replaces any focus listener already on the view.
        focusableView.setOnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                view.background = focusedBackground
            } else {
                view.background = original
            }
        }
    }

    fun createFocusedBackground(originalBackground: Drawable?): LayerDrawable {
        val focusedDrawable: Drawable? = ResourcesCompat.getDrawable(
            context.resources, R.drawable.focused_box, null
        )

        // A null original leaves only the focus box, and a missing focus drawable leaves only the
        // original.
        val layers = listOf(originalBackground, focusedDrawable).filterNotNull()

        return LayerDrawable(layers.toTypedArray())
    }

    /**
     * Play is chosen only when isPlayerPaused reports true; in every other state pause is chosen.
     */
    fun ConstraintLayout.firstViewToFocus(): View? {
        return findViewById(
            if (isPlayerPaused()) {
                R.id.player_play
            } else {
                R.id.player_pause
            }
        )
    }

    fun ViewGroup.firstViewToFocusOnOverlay(): View? {
        val discoveryPlayerLayouts =
            findViewById<ConstraintLayout>(R.id.play_next_root)

        return discoveryPlayerLayouts?.findViewById<View>(R.id.play_next_progress_bar)
    }

    fun ViewGroup.getControlsLayout(): ConstraintLayout? {
        return findViewById(R.id.controller_layout_id)
    }

    fun isPlayerPaused(): Boolean {
        return binding.videoContainer.playerState == PlayerEvent2.Ended
    }

    /**
     * Clears listeners from children with the given id, then gives every child listed in
     * controlIds the focus background. The default -1 equals View.NO_ID, so children without an id
     * also lose their listener.
     */
    fun removeFocusListeners(discoveryMediaPlayerView: View?, toRemoveListenerFrom: Int = -1) {
        if (discoveryMediaPlayerView is ViewGroup) {
            discoveryMediaPlayerView.getControlsLayout()?.childViews()?.let { views ->
                views.filter { it.id == toRemoveListenerFrom }.forEach {
                    clearFocusListener(
                        it
                    )
                }
                views.filter { it.id in controlIds }.forEach { applyFocusBackground(it) }
            }

            // The play-next progress bar gets the focus background whenever it exists, whatever
            // controlIds holds.
            discoveryMediaPlayerView.firstViewToFocusOnOverlay()?.let { applyFocusBackground(it) }
        }
    }

    fun clearFocusListener(focusableView: View) {
        focusableView.setOnFocusChangeListener(null)
    }

    fun requestInitialFocus(parent: ViewGroup?, hasFocus: Boolean) {
        // Losing focus is ignored; only gaining focus moves it on.
        if (!hasFocus) return

        if (overlayVisible) {
            val playNext = parent?.firstViewToFocusOnOverlay()
            playNext?.requestFocus()
        } else {
            parent?.getControlsLayout()?.let { discoveryPlayerLayouts ->
                val viewToFocus = discoveryPlayerLayouts.firstViewToFocus()
                viewToFocus?.requestFocus()
            }
        }
    }

    /**
     * For example, isLive = true removes the progress bar, adds go-to-live unless it is already
     * present, and clears the progress bar's listener. The presence checks keep repeated calls
     * from adding duplicates.
     */
    fun setLiveMode(isLive: Boolean, discoveryMediaPlayerView: View) {
        val idToClear = if (isLive) {
            controlIds.remove(R.id.player_progress_bar)
            if (R.id.player_goto_live !in controlIds) controlIds.add(R.id.player_goto_live)
            R.id.player_progress_bar
        } else {
            controlIds.remove(R.id.player_goto_live)
            if (R.id.player_progress_bar !in controlIds) controlIds.add(R.id.player_progress_bar)
            R.id.player_goto_live
        }
        removeFocusListeners(discoveryMediaPlayerView, idToClear)
    }

    /**
     * Showing the overlay moves focus to the play-next bar at once; hiding it only resets the
     * flag.
     */
    fun setOverlayVisible(isVisible: Boolean) {
        overlayVisible = isVisible
        if (isVisible) {
            requestInitialFocus(binding.videoContainer as? ViewGroup, true)
        }
    }

    fun onFullScreenChanged(discoveryMediaPlayerView: View?, isFullScreen: Boolean?) {
        // A null or false value leaves focusability as it is; FOCUS_AFTER_DESCENDANTS lets the
        // parent take focus only when no child wants it.
        if (isFullScreen == true) {
            (discoveryMediaPlayerView?.parent as? ViewGroup)?.descendantFocusability =
                ViewGroup.FOCUS_AFTER_DESCENDANTS
        }
        removeFocusListeners(discoveryMediaPlayerView)
    }
}
