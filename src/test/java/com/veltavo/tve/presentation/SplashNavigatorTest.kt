/*
 * Checks that SplashNavigator, launched from a plain Robolectric activity, starts
 * SplashPortraitActivity. The test reads the next intent recorded on the launching activity's
 * shadow.
 */
package com.veltavo.tve.presentation

import android.app.Activity
import android.app.Application
import com.veltavo.tve.presentation.activities.SplashPortraitActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SplashNavigatorTest {

    // On a phone the splash is relaunched held in portrait.
    @Test
    fun aPhoneRelaunchesThePortraitSplash() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SplashNavigator().launch(activity)
        // nextStartedActivity returns and removes the earliest recorded intent, so the assertion
        // checks the first launch.
        assertEquals(SplashPortraitActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }
}
