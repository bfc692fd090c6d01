/*
 * Registers itself on the lifecycle when constructed and unregisters when the lifecycle is
 * destroyed. In between, it turns the emitter on at resume (only if it can detect orientation) and
 * off at pause. orientationChanges drops unknown readings, maps degrees to an orientation and
 * emits only when the result differs from the last one.
 */
package com.veltavo.luna.utils

import android.view.OrientationEventListener
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import io.reactivex.Observable

/**
 * Turns the device's rotation in degrees into portrait/landscape changes while [lifecycle] is
 * resumed.
 */
class LunaOrientationListener(
    private val lifecycle: Lifecycle,
    private val orientationEmitter: OrientationEmitter
) : DefaultLifecycleObserver {

    sealed class Orientation {
        sealed class Portrait : Orientation() {
            object Changed : Portrait()
        }

        object Landscape : Orientation()
    }

    /**
     * For example, readings 10, 30 and 100 emit Portrait.Changed and then Landscape, while 30 is
     * dropped as a repeat of portrait.
     */
    val orientationChanges: Observable<Orientation> = orientationEmitter.orientationChanges
        .filter { it != OrientationEventListener.ORIENTATION_UNKNOWN }
        .map(::toOrientation)
        .distinctUntilChanged()

    init {
        lifecycle.addObserver(this)
    }

    override fun onResume(owner: LifecycleOwner) {
        if (orientationEmitter.canDetectOrientation()) orientationEmitter.enable()
    }

    override fun onPause(owner: LifecycleOwner) {
        orientationEmitter.disable()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        lifecycle.removeObserver(this)
    }

    /**
     * Angles from 45 up to 135 and from 225 up to 315 are landscape. Anything else, including 0,
     * 135 and 315, is portrait.
     */
    private fun toOrientation(degrees: Int): Orientation = when (degrees) {
        in 45 until 135, in 225 until 315 -> Orientation.Landscape
        else -> Orientation.Portrait.Changed
    }
}
