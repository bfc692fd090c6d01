/*
 * Checks that LunaDebugActivity finishes at once without Luna's debug mode and, with it on, shows
 * a page list and a config form. The first row in the list starts a modal with the "/home" page
 * request. Submitting the form with the config field blank sets the required error on that field
 * alone. Debug mode is global, so teardown turns it off again.
 */
package com.veltavo.luna.presentation.debug

import android.widget.Button
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.R
import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.domain.models.LunaConfig
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import com.veltavo.luna.presentation.LunaModalActivity
import com.veltavo.luna.templateengine.PageLoadRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The debug screen opens in Luna's debug mode only; its page list opens a Luna page and its form flags blank fields. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class LunaDebugActivityTest {
    @get:Rule
    val sonic = SonicStandInRule()

    @After
    fun tearDown() {
        LunaInitializer.enableDebug(false)
    }

    @Test
    fun inDebugModeThePageListOpensAPageAndABlankFieldIsFlagged() {
        // A config parser is registered with a listener that ignores each config.
        LunaInitializerTest.initOn(sonic.server).registerConfigParser(object : ConfigListener {
            override fun onConfigSelected(lunaConfig: LunaConfig) = Unit
        })
        // Without debug mode, setup alone leaves the activity finishing.
        assertTrue(Robolectric.buildActivity(LunaDebugActivity::class.java).setup().get().isFinishing)

        LunaInitializer.enableDebug(true)
        val activity = Robolectric.buildActivity(LunaDebugActivity::class.java).setup().get()
        val pages = activity.findViewById<RecyclerView>(R.id.luna_debug_pages)
        // Zero specs are UNSPECIFIED; measure and layout make the adapter create child views, so
        // child 0 exists to click.
        pages.measure(0, 0); pages.layout(0, 0, 1000, 1000)
        pages.getChildAt(0).performClick()
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        // The page request travels as a parcelable extra under
        // LunaModalActivity.PAGE_LOAD_REQUEST.
        assertEquals("/home", opened.getParcelableExtra<PageLoadRequest>(LunaModalActivity.PAGE_LOAD_REQUEST)!!.targetPage)

        val config = activity.findViewById<EditText>(R.id.luna_debug_config)
        config.setText("")
        activity.findViewById<Button>(R.id.luna_debug_submit).performClick()
        // Only the blanked field gets the error; the untouched realm field stays null.
        assertEquals(activity.getString(R.string.luna_field_required), config.error)
        assertNull(activity.findViewById<EditText>(R.id.luna_debug_realm).error)
    }
}
