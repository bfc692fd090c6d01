package com.veltavo.tve.presentation.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.mediarouter.app.MediaRouteButton
import com.veltavo.ahcgo.R
import com.veltavo.common.findActivityFromView
import com.veltavo.common.isNotNull
import com.veltavo.luna.mobile.presentation.PlayerModalActivity
import com.veltavo.tve.presentation.viewmodel.CastButtonViewModel
import com.google.android.gms.cast.framework.CastButtonFactory
import org.koin.java.KoinJavaComponent

/**
 * Wrapper around [MediaRouteButton] that invokes the appropriate action on a click.
 */
class CastMediaRouteButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : MediaRouteButton(context, attrs) {

    /**
     * Resolved lazily from the app's graph, so the view model is only created on first use.
     */
    private val castButtonViewModel: CastButtonViewModel
        get() = castButtonViewModelLazy.value
    private val castButtonViewModelLazy: Lazy<CastButtonViewModel>

    init {
        // The app's graph defines the view model; a Luna host activity's own injector is Luna's graph.
        castButtonViewModelLazy = KoinJavaComponent.inject(CastButtonViewModel::class.java)

        // Setup is skipped in the layout editor and when no cast context exists.
        if (!isInEditMode && castButtonViewModel.castContext.isNotNull()) {
            findActivityFromView(this)?.let {
                CastButtonFactory.setUpMediaRouteButton(it, this)
            }
        }

        setOnClickListener {
            castButtonViewModel.onClick()
        }
    }

    fun updateButtonState(castButtonState: CastButtonViewModel.CastButtonState) {
        val activity = findActivityFromView(this)
        // Stays hidden inside the player modal and whenever casting is unavailable.
        visibility = if (activity !is PlayerModalActivity && castButtonState != CastButtonViewModel.CastButtonState.UNAVAILABLE) {
            View.VISIBLE
        } else {
            View.GONE
        }
        updateTint(castButtonState)
    }

    fun updateTint(castButtonState: CastButtonViewModel.CastButtonState) {
        val color =
            if (castButtonState == CastButtonViewModel.CastButtonState.CONNECTED) {
                R.color.cast_icon_connected
            } else {
                R.color.cast_icon_not_connected
            }

        background.setTint(ContextCompat.getColor(context, color))
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (castButtonViewModel.castContext.isNotNull()) {
            // Observes through the host activity's lifecycle, so the activity must be a
            // LifecycleOwner.
            castButtonViewModel.castButtonStates.observe(
                findActivityFromView(this) as LifecycleOwner,
                ::updateButtonState
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (castButtonViewModel.castContext.isNotNull()) {
            // Removal is paired with the observe call on attach, and uses the same cast context
            // check.
            castButtonViewModel.castButtonStates.removeObserver(
                ::updateButtonState
            )
        }
    }
}
