package com.veltavo.tve.presentation.fragments

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.provider.Settings
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.mobile.presentation.LunaMainActivity
import com.veltavo.tve.TveApplication
import org.junit.After
import org.junit.Assert.assertNotNull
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
import java.time.Duration

/** In the started app, the nav bar's Search item opens the search screen (SearchFragment). */
@RunWith(RobolectricTestRunner::class)
@Config(application = TveApplication::class)
class SearchNavItemTest {

    private val server = SonicServerStandIn.start(SonicServerStandIn.defaultDataFile(), 8080)

    @After
    fun tearDown() {
        stopKoin()
        LunaKoinContext.koinApplication.close()
        server.close()
    }

    @Test
    fun theSearchItemOpensTheSearchScreen() {
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) })
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(connectivity.activeNetwork!!) }
        var activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        while (activity !is LunaMainActivity) activity = start(waitFor { shadowOf(activity).nextStartedActivity } ?: break)
        val main = activity as LunaMainActivity
        val navBar = main.findViewById<LinearLayout>(com.veltavo.luna.mobile.R.id.luna_nav_bar)
        val search = waitFor { (0 until navBar.childCount).map { navBar.getChildAt(it) as TextView }.firstOrNull { it.text == "Search" } }!!
        search.performClick()
        assertNotNull(waitFor { find(main.supportFragmentManager)?.takeIf { it.view?.isShown == true } })
    }

    private fun find(fragments: FragmentManager): SearchFragment? =
        fragments.fragments.firstNotNullOfOrNull { it as? SearchFragment ?: find(it.childFragmentManager) }

    private fun start(intent: Intent): Activity {
        val name = RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)!!.activityInfo.name
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
    }

    private fun <T> waitFor(probe: () -> T?): T? {
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            probe()?.let { return it }
            Thread.sleep(50)
        }
        return null
    }
}
