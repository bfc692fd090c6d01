package com.veltavo.luna.presentation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.presentation.models.PageFragmentArgs
import com.veltavo.luna.templateengine.ItemClick
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.TemplateEngineFactories
import com.veltavo.luna.templateengine.TemplateEngineViewModel
import com.veltavo.tve.TveApplication
import com.veltavo.tve.presentation.ComponentFactoryProvider
import com.veltavo.tve.presentation.factories.tabbed.SimplePageTemplate
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.sonic.SonicServerStandIn

/**
 * The pages Luna's navigation opens by the modal intent actions land in the manifest's modal
 * activities: pages in the modal page activity, which shows them, player pages in the player one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TveApplication::class)
class ModalPageNavigationTest {

    private val server = SonicServerStandIn.start(SonicServerStandIn.defaultDataFile())
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() {
        stopKoin()
        server.close()
        LunaKoinContext.koinApplication.close()
    }

    @Test
    fun pagesOpenInTheModalActivitiesTheirActionsName() {
        val luna = LunaInitializerTest.initOn(server)
        // As the app's start does, the app's page and component factories render Luna's pages.
        luna.templateEngine.initialize(TemplateEngineViewModel.Config(
            TemplateEngineFactories(listOf(SimplePageTemplate("page")), ComponentFactoryProvider(app).componentFactories),
            TemplateEngineViewModel.PageRefreshStrategy.SELECTED_COMPONENTS
        ))

        // A page opened through Luna's navigation (as a deep link does) lands in the modal page activity, which shows it.
        luna.featureConfig.openPage(PageLoadRequest(targetPage = "/home", pageLoadRequestContext = ItemClick.EmptyNavigation))
        val home = start(shadowOf(app).nextStartedActivity)
        assertTrue(waitFor { visibleTexts(home.window.decorView).takeIf { it.isNotEmpty() } }!!.contains("Popular shows"))

        // A show page lands there too, and the activity's page is that show's.
        luna.featureConfig.openPage(PageLoadRequest(targetPage = "/show/the-sea"), home)
        val show = start(shadowOf(home).nextStartedActivity) as FragmentActivity
        val page = waitFor { show.supportFragmentManager.fragments.firstOrNull()?.arguments }!!
        assertEquals(listOf("the-sea"), PageFragmentArgs.fromBundle(page).pageLoadRequest.pageLoadedHookParams)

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

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}

private const val PAGE_MODAL = "com.veltavo.luna.mobile.presentation.PageModalActivity"
private const val PLAYER_MODAL = "com.veltavo.luna.mobile.presentation.PlayerModalActivity"
