package com.veltavo.luna.presentation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import com.veltavo.luna.presentation.models.PageFragmentArgs
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.RouteType
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The pages Luna's navigation opens by the modal intent actions land in the manifest's modal
 * activities: pages in the modal page activity, which shows them, player pages in the player one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class ModalPageNavigationTest {

    @get:Rule
    val sonic = SonicStandInRule()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun pagesOpenInTheModalActivitiesTheirActionsName() {
        val luna = LunaInitializerTest.initOn(sonic.server)

        // A page opened through Luna's navigation (as a deep link does) lands in the modal page activity, which
        // shows it; a show page opened from there lands there too.
        luna.featureConfig.openPage(PageLoadRequest(targetPage = "/home", pageLoadRequestContext = ItemClick.EmptyNavigation))
        val home = start(shadowOf(app).nextStartedActivity)
        assertEquals("/home", shownPage(home).targetPage)
        luna.featureConfig.openPage(PageLoadRequest(targetPage = "/show/the-sea"), home)
        val showModal = start(shadowOf(home).nextStartedActivity)
        val show = shownPage(showModal)
        assertEquals(RouteType.SHOW to listOf("the-sea"), show.pageLoadedHookType to show.pageLoadedHookParams)
        // Back, through the modal's toolbar and page navigator, closes the modal.
        showModal.onBackPressed()
        assertTrue(showModal.isFinishing)

        // A player page lands in the player modal activity.
        luna.featureConfig.openPage(PageLoadRequest(targetPage = "playlist-player"))
        assertEquals(PLAYER_MODAL, app.packageManager.resolveActivity(shadowOf(app).nextStartedActivity, 0)?.activityInfo?.name)
    }

    /** Starts the activity [intent] resolves to in the app's manifest, the modal page activity. */
    private fun start(intent: Intent): Activity {
        assertEquals(PAGE_MODAL, app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name)
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(PAGE_MODAL) as Class<Activity>, intent).setup().get()
    }

    private fun <T> waitFor(probe: () -> T?): T? {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            probe()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }

    /** The request of the page the modal [activity] shows, once its page fragment has its view. */
    private fun shownPage(activity: Activity): PageLoadRequest {
        val fragment = waitFor { (activity as FragmentActivity).supportFragmentManager.fragments.firstOrNull { it.view != null } }!!
        return PageFragmentArgs.fromBundle(fragment.requireArguments()).pageLoadRequest
    }
}

private const val PAGE_MODAL = "com.veltavo.luna.mobile.presentation.PageModalActivity"
private const val PLAYER_MODAL = "com.veltavo.luna.mobile.presentation.PlayerModalActivity"
