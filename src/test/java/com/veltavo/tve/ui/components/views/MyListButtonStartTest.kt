package com.veltavo.tve.ui.components.views

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.veltavo.ahcgo.R
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.presentation.models.PageItemsState
import com.veltavo.luna.presentation.viewmodel.PageViewModel
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import com.veltavo.tve.presentation.activities.AuthLauncherActivity
import com.veltavo.tve.presentation.activities.MyListActivity
import com.veltavo.tve.presentation.fragments.submitSignIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.koin.getViewModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Ada's profile language is Italian: on a device in another language her sign-in restarts the app.
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class, qualifiers = "it-rIT")
class MyListButtonStartTest {

    @get:Rule
    val app = StartedApp()

    // Signed out, the show page's My List button makes no request but asks the user to sign in;
    // once the stand-in's user has signed in, the tap goes on: the show is added for that user and
    // My List shows it; a second tap removes it.
    @Test
    fun theShowPagesMyListButtonAddsAndRemovesTheShowOnceSignedIn() {
        val main = app.launch()
        val show = app.tap(main, "The Sea")!!
        val button = app.waitFor { myListButtons(show.window.decorView).firstOrNull { it.isShown } }!!
        // The button shows its word, and its icon's colour tells whether the show is in the list.
        assertEquals(listOf("My List"), app.visibleTexts(button))
        val notInList = button.iconColour()
        button.binding.root.performClick()
        val signIn = app.start(app.waitFor { shadowOf(show).nextStartedActivity }!!)
        assertTrue(signIn is AuthLauncherActivity)
        assertTrue(app.server.receivedUserRequests.none { it.contains("/favorites/") })
        app.submitSignIn(signIn, "ada@example.com", "lovelace")
        assertTrue(app.waitFor { app.server.receivedUserRequests.takeIf { "POST /users/me/favorites/shows/SHW-1 USR-1001" in it } } != null)
        assertTrue(app.waitFor { button.takeIf { it.iconColour() != notInList } } != null)
        app.click(main.window.decorView, "Account")
        app.waitFor { app.visibleTexts(main).takeIf { "My List" in it } }
        assertTrue("The Sea" in myList(main))

        button.binding.root.performClick()
        assertTrue(app.waitFor { app.server.receivedUserRequests.takeIf { "DELETE /users/me/favorites/shows/SHW-1 USR-1001" in it } } != null)
        assertTrue("The Sea" !in myList(main))
        assertEquals(notInList, button.iconColour())
    }

    /** Opens My List from the account tab and returns its texts once its page has loaded. */
    private fun myList(main: Activity): List<String> {
        val myList = app.tap(main, "My List") as MyListActivity
        val page = app.waitFor { (myList as FragmentActivity).supportFragmentManager.findFragmentById(R.id.lunaModalFragmentHolder) }!!
        val state = LunaKoinContext.getKoin().getViewModel(page, PageViewModel::class, null, null).getScreenState()
        assertTrue(app.waitFor { state.value as? PageItemsState.Loaded } != null)
        return app.visibleTexts(myList)
    }

    private fun MyListButton.iconColour() = (binding.listIcon.drawable.current as GradientDrawable).color!!.defaultColor

    private fun myListButtons(view: View): List<MyListButton> = when (view) {
        is MyListButton -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { myListButtons(view.getChildAt(it)) }
        else -> emptyList()
    }
}
