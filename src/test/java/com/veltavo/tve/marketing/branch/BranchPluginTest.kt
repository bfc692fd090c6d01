/*
 * Checks that BranchPlugin, started through PluginRegistry, takes a Branch link to the app's
 * deep-link screen. The registry initializes the mocked BranchSdk, and launching LaunchActivity
 * with a link makes the plugin call initSession. The test then plays Branch's part by calling the
 * listener captured from that call. The listener's result goes through DeepLinkNavigator and
 * SplashNavigator to a started activity.
 */
package com.veltavo.tve.marketing.branch

import android.app.Application
import android.content.Intent
import android.net.Uri
import com.veltavo.tve.plugins.infrastructure.PluginRegistry
import com.veltavo.tve.presentation.SplashNavigator
import com.veltavo.tve.presentation.activities.LaunchActivity
import com.veltavo.tve.presentation.activities.SplashPortraitActivity
import com.veltavo.tve.utils.DeepLinkNavigator
import io.branch.referral.Branch
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.Mockito.mock
import org.mockito.Mockito.mockingDetails
import org.mockito.Mockito.verify
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BranchPluginTest {

    // Started by the registry, the plugin opens a Branch session when the link activity starts
    // (its manifest meta-data asks for one); a clicked link's deferred target then opens through
    // the app's link activity.
    @Test
    fun aClickedBranchLinkOpensItsTargetThroughTheAppsLinkActivity() {
        val app = RuntimeEnvironment.getApplication()
        val sdk = mock(BranchSdk::class.java)
        // The registry is the only entry point used, and initialize must reach the sdk with the
        // application itself.
        PluginRegistry(arrayOf(BranchPlugin(sdk, DeepLinkNavigator(SplashNavigator(), mock())))).initializeAll(app)
        verify(sdk).initialize(app)

        // setup() drives the activity through create, start and resume, which is where the session
        // request is looked for.
        val launch = Robolectric.buildActivity(LaunchActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse("https://ahc.app.link/x1"))).setup().get()
        // single fails the test if initSession ran zero times or more than once. The listener is
        // taken from the recorded call because the mock never calls it.
        val session = mockingDetails(sdk).invocations.single { it.method.name == "initSession" }
        assertSame(launch, session.arguments[0])
        (session.arguments[1] as Branch.BranchReferralInitListener).onInitFinished(JSONObject().put("+clicked_branch_link", true).put("\$deeplink_path", "ahc-go-app://search"), null)

        // Robolectric records the started intent instead of launching it, so its data can be read
        // directly.
        val opened = shadowOf(launch).nextStartedActivity
        assertEquals(Uri.parse("ahc-go-app://search"), opened.data)
        // Resolving the intent through the package manager shows which manifest activity it
        // targets.
        assertEquals(SplashPortraitActivity::class.java.name, app.packageManager.resolveActivity(opened, 0)?.activityInfo?.name)
    }
}
