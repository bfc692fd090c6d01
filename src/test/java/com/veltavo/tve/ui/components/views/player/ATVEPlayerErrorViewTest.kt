/*
 * Checks ATVEPlayerErrorView, inflated from LayoutIds.playerErrorView inside a real activity.
 * Showing the not-found error fills the title and message from string resources. It also reports a
 * PlayerErrorEventModel to the Koin-registered ErrorEventListener mock. Its retry button then
 * finishes the activity.
 */
package com.veltavo.tve.ui.components.views.player

import android.app.Activity
import android.app.Application
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.veltavo.ahcgo.R
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventListener
import com.veltavo.tve.eventmanager.componenteventtriggers.PlayerErrorEventModel
import com.veltavo.tve.ui.components.utils.ErrorPostfixType
import com.veltavo.videoplayer.LayoutIds
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ATVEPlayerErrorViewTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun thePlayersErrorViewShowsAMissingVideoReportsItAndItsButtonClosesThePlayer() {
        val errors = mock(ErrorEventListener::class.java)
        startKoin { modules(module { single { errors } }) }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The layout the player view inflates for its errors.
        val view = LayoutInflater.from(activity).inflate(LayoutIds.playerErrorView, null, false) as ATVEPlayerErrorView
        activity.setContentView(view)

        // The message resource is player_error_not_found, and the title is expected from
        // player_error_not_found_title, the same name with a _title suffix; "not.found" is the
        // code carried into the reported event.
        view.showError(R.string.player_error_not_found, true, "not.found", false)

        val title = activity.getString(R.string.player_error_not_found_title)
        val message = activity.getString(R.string.player_error_not_found)
        assertEquals(title, view.findViewById<TextView>(R.id.error_title).text.toString())
        assertEquals(message, view.findViewById<TextView>(R.id.error_message).text.toString())
        // verify matches by equals, so the code, the resolved title and message, and
        // ErrorPostfixType.PLAYBACK must all agree.
        verify(errors).onPlayerError(PlayerErrorEventModel("not.found", title, message, ErrorPostfixType.PLAYBACK))
        // Though named error_retry, this button is expected to finish the host activity.
        view.findViewById<View>(R.id.error_retry).performClick()
        assertTrue(activity.isFinishing)
    }
}
