/*
 * Hosts the player full screen by moving every child of the player's parent container into the
 * dialog's own FrameLayout, and leaves a placeholder of the container's old size behind.
 * showWithPlayer shows the dialog, records the parent, moves the children and then posts a player
 * refresh to the handler. dismiss moves the children back with their saved layout params before
 * closing. Plain show() throws, so showWithPlayer is the only way in.
 */
package com.veltavo.playerview

import android.app.Dialog
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.core.view.children
import com.veltavo.common.findActivity

/**
 * Dialog used when the player transitions to fullscreen.
 */
internal class FullscreenDialog(context: Context, private val handler: Handler) :
    Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {

    lateinit var originalContainer: ViewGroup
    private val fullscreenContainer = FrameLayout(context)
    private val placeholderView = View(context)
    var backPressCallback: () -> Unit = {}

    /**
     * The map is keyed by each view's hashCode. It is filled in moveChildrenToDialog, then read
     * and cleared in moveChildrenBack.
     */
    val savedLayoutParams: MutableMap<Int, ViewGroup.LayoutParams> = LinkedHashMap()

    init {
        setContentView(fullscreenContainer, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    private fun restorePlayer(
        playerView: DiscoveryMediaPlayerView
    ) {
        playerView.refreshPlayer()

        (originalContainer as PlayerView2).notifyLayoutListeners()
    }

    fun moveChildrenToDialog() {
        // toList copies the children first, because views are removed from the container inside
        // the loop.
        originalContainer.children.toList().forEach { view ->
            val layoutParams = view.layoutParams
            // The original params are kept so each view gets them back on return; inside the
            // dialog the view fills the container with MATCH_PARENT.
            savedLayoutParams[view.hashCode()] = layoutParams

            originalContainer.removeView(view)
            fullscreenContainer.addView(view, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }

        // Keep the original container's size with a placeholder view
        originalContainer.addView(
            placeholderView, ViewGroup.LayoutParams(
                originalContainer.width,
                originalContainer.height
            )
        )
    }

    fun moveChildrenBack() {
        originalContainer.removeView(placeholderView)

        fullscreenContainer.children.toList().forEach { view ->
            fullscreenContainer.removeView(view)
            originalContainer.addView(view, savedLayoutParams[view.hashCode()])
        }

        savedLayoutParams.clear()
    }

    override fun dismiss() {
        if (!isShowing) return
        moveChildrenBack()

        // When the activity is finishing or destroyed, the children still move back, but the
        // dialog itself is not dismissed.
        if (context.findActivity()?.isFinishing == true || (context.findActivity()?.isDestroyed == true)) {
            // The activity is finishing or destroyed, so the dialog is not dismissed.
        } else {
            super.dismiss()
        }
    }

    fun showWithPlayer(playerView: DiscoveryMediaPlayerView) {
        if (context.findActivity()?.isFinishing == true) {
            // The activity is finishing, so the dialog is not shown.
            return
        }
        super.show()

        // originalContainer is only set here, after the dialog is shown, so the player view must
        // already have a ViewGroup parent.
        originalContainer = playerView.parent as ViewGroup
        moveChildrenToDialog()

        // Refresh the player once its views have been moved into the dialog.
        handler.post {
            restorePlayer(playerView)
        }
    }

    override fun onBackPressed() {
        backPressCallback.invoke()
        // The callback runs first, then the default back handling of the dialog.
        super.onBackPressed()
    }

    override fun show() {
        throw UnsupportedOperationException("Call show(playerView) instead")
    }
}
