/*
 * Subscribes to the player's cast start and cast end streams, and each emission shows or hides one
 * view of the parent. The text on that view is the player's preferred audio language. dispose
 * drops the subscriptions, and Factory binds the player so a parent can be supplied later.
 */
package com.veltavo.playerview.controls

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veltavo.utils.addTo
import com.veltavo.videoplayer.DiscoveryVideoPlayer
import com.veltavo.videoplayer.PlayerLayoutIds
import io.reactivex.disposables.CompositeDisposable

/**
 * The cast view of the controls: shown with the receiver's name while a cast session runs, hidden
 * when it ends.
 */
class CastOverlayView(private val parent: ViewGroup, private val player: DiscoveryVideoPlayer) {
    private val disposables = CompositeDisposable()
    /**
     * The view is looked up again on each access. It is null when the parent holds no view with
     * that id, and then show changes nothing.
     */
    private val castView: View? get() = parent.findViewById(PlayerLayoutIds.castView)

    fun subscribeToPlayer() {
        player.observeCastStart()
            .subscribe { show(true) }
            .addTo(disposables)
        player.observeCastEnd()
            .subscribe { show(false) }
            .addTo(disposables)
    }

    private fun show(visible: Boolean) {
        // The text is set only when the view is a TextView. It is the preferred audio language, or
        // empty when that is null, and it is cleared when the view is hidden.
        castView?.visibility = if (visible) View.VISIBLE else View.GONE
        (castView as? TextView)?.text = if (visible) player.preferredAudioLanguage.orEmpty() else ""
    }

    fun dispose() {
        // clear, not dispose, so the container stays usable and subscribeToPlayer can subscribe
        // again later.
        disposables.clear()
    }

    class Factory(private val player: DiscoveryVideoPlayer) {
        fun create(parent: ViewGroup): CastOverlayView = CastOverlayView(parent, player)
    }
}
