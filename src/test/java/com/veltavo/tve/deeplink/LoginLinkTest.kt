package com.veltavo.tve.deeplink

import android.content.Intent
import android.net.Uri
import android.view.View
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import com.veltavo.tve.presentation.activities.AuthLauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class)
class LoginLinkTest {

    @get:Rule
    val app = StartedApp()

    // While the app runs, a signed-out user follows the login link: the splash that takes it opens
    // the main screen in the app's own task, down to the one running there (no second main screen in
    // the link's task), and sign-in over it.
    @Test
    fun aSignedOutUserFollowingTheLoginLinkReachesSignIn() {
        app.launch()
        startedActivities() // the start's own
        val splash = app.start(Intent(Intent.ACTION_VIEW, Uri.parse("ahc-go-app://login")))
        app.waitFor { splash.isFinishing.takeIf { it } }
        val started = startedActivities()
        val (main, signIn) = started.partition { it.resolvesTo() == LunaMainActivity::class.java.name }
        assertEquals(listOf(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP), main.map { it.flags }.distinct())
        assertTrue(app.start(signIn.single()) is AuthLauncherActivity)
    }

    // While the app runs, the user follows a playlist link whose link leads nowhere ("Coming soon"
    // has no route): the splash that takes it opens the main screen on its home page.
    @Test
    fun aPlaylistLinkWithoutARouteOpensTheHomePage() {
        app.launch()
        startedActivities() // the start's own
        val splash = app.start(Intent(Intent.ACTION_VIEW, Uri.parse("ahc-go-app://playlist/coming-soon")))
        assertNotNull("the splash did not finish", app.waitFor { splash.isFinishing.takeIf { it } })
        val main = app.start(startedActivities().single())
        assertTrue(main is LunaMainActivity)
        val page = main.findViewById<View>(com.veltavo.luna.mobile.R.id.luna_main_container)
        val texts = app.waitFor { app.visibleTexts(page).takeIf { "The Sea" in it } }
        assertTrue(app.visibleTexts(page).toString(), texts.orEmpty().containsAll(listOf("The Sea", "Evening News")))
    }

    private fun startedActivities() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.toList()

    private fun Intent.resolvesTo() =
        RuntimeEnvironment.getApplication().packageManager.resolveActivity(this, 0)?.activityInfo?.name
}
