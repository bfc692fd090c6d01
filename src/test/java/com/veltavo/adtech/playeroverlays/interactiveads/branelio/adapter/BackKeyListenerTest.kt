/*
 * Checks that BackKeyListener consumes a back key press only while blCore.c.a is set, and returns
 * false otherwise. The test attaches a callback object to the manager from sharedManager(), and
 * that callback records "overlayClosed" whenever n() runs. A consumed press is expected to call
 * n() once, clear the flag and return true. reset clears the callback reference and the flag after
 * each test so that neither stays on the manager for later tests.
 */
package com.veltavo.adtech.playeroverlays.interactiveads.branelio.adapter

import android.app.Application
import android.view.KeyEvent
import com.branelio.blsdk.BLCore.a
import com.branelio.blsdk.BLCore.c
import com.veltavo.videoplayer.common.ads.event.AdEvent
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BackKeyListenerTest {
    /**
     * Holds callback calls in the order they arrive; n() is the only method that adds an entry.
     */
    private val calls = mutableListOf<String>()
    private val callback = object : c {
        override fun a() = Unit
        override fun b(event: String?) = Unit
        override fun c() = Unit
        override fun d(libraryVersion: String?, error: String?) = Unit
        override fun e() = Unit
        override fun f(libraryVersion: String?) = Unit
        override fun g() = Unit
        override fun h() = Unit
        override fun i() = Unit
        override fun j(error: String?) = Unit
        override fun k() = Unit
        override fun l() = Unit
        override fun m() = Unit
        override fun n() {
            calls += "overlayClosed"
        }
        override fun o() = Unit
        override fun p() = Unit
        override fun q() = Unit
    }
    /**
     * The callback is held only through a WeakReference, and the test's own callback field keeps
     * it reachable for as long as the test runs.
     */
    private val blCore = a.sharedManager().also { it.b = WeakReference(callback) }

    @After
    fun reset() {
        blCore.b = null
        blCore.c.a = false
    }

    @Test
    fun backClosesAnOpenBrightLineOverlayAndIsLeftToThePlayerOtherwise() {
        val listener = BackKeyListener(PublishSubject.create<AdEvent>(), blCore)
        val back = KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)

        // The flag is still false here, so onKey returns false and must not call n(); otherwise
        // calls would end up with two entries.
        assertFalse(listener.onKey(null, KeyEvent.KEYCODE_BACK, back))
        blCore.c.a = true
        assertTrue(listener.onKey(null, KeyEvent.KEYCODE_BACK, back))

        // A single entry shows n() ran once, and only for the second press.
        assertEquals(listOf("overlayClosed"), calls)
        assertFalse(blCore.c.a)
    }
}
