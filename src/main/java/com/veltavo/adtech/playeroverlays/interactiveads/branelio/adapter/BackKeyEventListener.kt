/*
 * Handles key events that no view consumed: a back-key press is consumed, by calling blCore.l(),
 * only while the a flag of blCore.c is true.
 */
package com.veltavo.adtech.playeroverlays.interactiveads.branelio.adapter

import android.view.KeyEvent
import android.view.View
import com.branelio.blsdk.BLCore.a
import com.veltavo.videoplayer.common.ads.event.AdEvent
import io.reactivex.subjects.PublishSubject

class BackKeyEventListener(
    val interactiveAdPublisher: PublishSubject<AdEvent>,
    val blCore: a,
) : View.OnUnhandledKeyEventListener {
    override fun onUnhandledKeyEvent(v: View, event: KeyEvent?): Boolean {
        if (event?.action == KeyEvent.ACTION_DOWN) {
            if (event.keyCode == KeyEvent.KEYCODE_BACK) {
                with(blCore.c) {
                    if (a) {
                        blCore.l()
                        return true
                    }
                }
            }
        }

        // False lets other handlers see the event, as happens for key-up, other keys, a null event
        // or the flag being false.
        return false
    }
}
