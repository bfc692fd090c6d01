package com.veltavo.tve

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.mobile.R
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.luna.mobile.presentation.PageModalActivity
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
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.sonic.SonicServerStandIn

/**
 * Starts the app the way Android would, with Robolectric as the host: TveApplication (the
 * manifest's), the sonic stand-in on the loopback port the app's settings name, the launcher activity
 * and each activity it starts in turn. Prints the visible texts of the screen it ends on, one a line.
 * The app loads its event modules once per process (EventTrackerModules, startupModule), so the start
 * runs in a class loader of its own, as a fresh process would: Robolectric shares one between tests of
 * the same instrumentation, and a package name that matches no class gives this test its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TveApplication::class, instrumentedPackages = ["appstart.process"])
class AppStartTest {

    private val server = SonicServerStandIn.start(SonicServerStandIn.defaultDataFile(), 8080)

    @After
    fun tearDown() {
        stopKoin()
        LunaKoinContext.koinApplication.close()
        server.close()
    }

    @Test
    fun theLauncherOpensTheFirstPageFromTheContentServer() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        // The host device is online: its default network has internet.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        // As Android does, callbacks registered during the app's start hear of the default network.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        shadowOf(Looper.getMainLooper()).idle()
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity = start(launcher)
        while (activity !is LunaMainActivity) {
            val next = waitFor { shadowOf(activity).nextStartedActivity } ?: break
            activity = start(next)
        }
        // The first page has shown once its container holds texts.
        waitFor { visibleTexts(activity.findViewById(R.id.luna_main_container)).takeIf { it.isNotEmpty() } }
        val texts = visibleTexts(activity.window.decorView)
        texts.forEach(::println)
        assertTrue(activity is LunaMainActivity)
        // The home page's poster cards, each with its own show's title from the content server's
        // data, above the nav bar.
        assertTrue(texts.containsAll(listOf("The Sea", "Evening News", "Home", "Account")))
        // A tap on "The Sea" card opens its show page (its hero) in the modal page activity.
        val title = ArrayList<View>().also { activity.window.decorView.findViewsWithText(it, "The Sea", View.FIND_VIEWS_WITH_TEXT) }.single()
        generateSequence(title) { it.parent as? View }.first { it.hasOnClickListeners() }.performClick()
        val modal = start(waitFor { shadowOf(activity).nextStartedActivity }!!)
        assertTrue(modal is PageModalActivity)
        assertEquals(listOf("Start Series", "The Sea"), waitFor { visibleTexts(modal.window.decorView).takeIf { it.isNotEmpty() } })
    }

    private fun start(intent: Intent): Activity {
        val name = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(name) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Lets the main looper and the app's background work run until [probe] answers, for up to 20 s. */
    private fun <T> waitFor(probe: () -> T?): T? {
        repeat(400) {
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
