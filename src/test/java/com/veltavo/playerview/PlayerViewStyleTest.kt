/*
 * Checks how PlayerViewStyle reads the view's XML attributes. A hide delay of "4" seconds comes
 * out as 4_000 ms, while the timeout and player layout fall back to 5_000 ms and LayoutIds.player.
 * With no attribute set at all, the hide delay defaults to 5_000 ms and castEnabled to false.
 */
package com.veltavo.playerview

import android.app.Application
import com.veltavo.videoplayer.LayoutIds
import com.veltavo.videoplayer.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PlayerViewStyleTest {
    @Test
    fun readsTheViewsAttributesWithSecondsInMillisecondsAndTheDefaultLayouts() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.player_hideDelay, "4")
            .addAttribute(R.attr.player_castEnabled, "true")
            .build()

        val style = PlayerViewStyle(RuntimeEnvironment.getApplication(), attrs)
        val defaults = PlayerViewStyle(RuntimeEnvironment.getApplication(), null)

        assertEquals(listOf(4_000, 5_000, true, LayoutIds.player), listOf(style.hideDelayMs, style.timeoutMs, style.castEnabled, style.playerLayoutResId))
        assertEquals(listOf(5_000, false), listOf(defaults.hideDelayMs, defaults.castEnabled))
    }
}
