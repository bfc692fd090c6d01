/*
 * Checks that CastDialogManagerImpl.dismissDialogs removes the media-route chooser dialog fragment
 * from an activity and keeps unrelated fragments. Both fragments are committed synchronously with
 * commitNow. The main looper is idled after the call so that any posted fragment transaction runs
 * before the fragment list is compared.
 */
package com.veltavo.player.cast

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.mediarouter.app.MediaRouteChooserDialogFragment
import com.veltavo.player.cast.dialog.CastDialogManagerImpl
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CastDialogManagerTest {
    @Test
    fun dismissesTheRouteDialogsAndKeepsOtherFragments() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat)
        val other = Fragment()
        activity.supportFragmentManager.beginTransaction()
            .add(other, "other")
            .add(MediaRouteChooserDialogFragment(), "route-chooser")
            .commitNow()

        CastDialogManagerImpl().dismissDialogs(activity)
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(other), activity.supportFragmentManager.fragments)
    }
}
