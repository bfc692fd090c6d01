/*
 * Consumes back-key presses while blCore.c.a is true, calling blCore.l() and returning true;
 * key-up events, other keys or a false flag return false so other handlers get the key.
 */
package com.veltavo.adtech.playeroverlays.interactiveads.branelio.adapter

import android.view.KeyEvent
import android.view.View
import com.branelio.blsdk.BLCore.a
import com.veltavo.videoplayer.common.ads.event.AdEvent
import io.reactivex.subjects.PublishSubject

internal class BackKeyListener(
    private val interactiveAdPublisher: PublishSubject<AdEvent>,
    private val blCore: a
) : View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, keyEvent: KeyEvent): Boolean {
        if (
            keyEvent.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK &&
            blCore.c.a
        ) {
            return blCore.l().let { true }
        }

        return false
    }
}
