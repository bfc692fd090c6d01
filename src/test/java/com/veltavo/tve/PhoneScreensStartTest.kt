package com.veltavo.tve

import android.app.Activity
import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veltavo.luna.mobile.presentation.PageModalActivity
import com.veltavo.luna.mobile.presentation.PlayerModalActivity
import com.veltavo.tve.presentation.activities.AuthLauncherActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app on a phone of 360 by 740 dp, measured and drawn with native graphics, walked by touch from the
 * first screen: each step touches a control at the middle of where it shows, through the window, as a
 * finger would, so a control that is 0 px, off the screen or under another view stops the walk. On each
 * screen every shown text and control has a size and stands on the screen, and no two texts overlap.
 */
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class, qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PhoneScreensStartTest {

    @get:Rule
    val app = StartedApp()

    @Test
    fun theTabsTheShowPageThePlayerAndTheSignInAreReachedByTouchOnAPhone() {
        val main = app.launch()
        checkScreen(main)
        listOf("Shows" to "Nature", "Search" to "Evening News", "Account" to "Sign In", "Home" to "The Sea").forEach { (tab, text) ->
            touch(main, tab)
            app.waitFor { app.visibleTexts(main).takeIf { text in it } } ?: error("\"$tab\" did not show \"$text\"")
            checkScreen(main)
            if (tab == "Account") {
                val signIn = open(main, "Sign In")
                assertTrue(signIn is AuthLauncherActivity)
                checkScreen(signIn!!)
                app.back(signIn)
            }
        }
        val show = open(main, "The Sea")
        assertTrue(show is PageModalActivity)
        app.waitFor { app.visibleTexts(show!!).takeIf { "Coral Reefs" in it } }
        checkScreen(show!!)
        val player = open(show, "Coral Reefs")
        assertTrue(player is PlayerModalActivity)
        app.waitFor { app.visibleTexts(player!!).takeIf { "Pause" in it } } ?: error("the player shows no Pause")
        checkScreen(player!!)
        touch(player, "Pause")
        assertTrue(app.waitFor { app.visibleTexts(player).takeIf { "Play" in it } } != null)
    }

    /** Touches the control showing [text] in [activity] and starts the activity the touch starts, if any. */
    private fun open(activity: Activity, text: String): Activity? {
        touch(activity, text)
        return app.startNext(activity)
    }

    /** Touches the middle of the shown part of the control that shows [text] (the nearest clickable view holding it). */
    private fun touch(activity: Activity, text: String) {
        val root = activity.window.decorView
        val control = app.control(root, text)
        val shownPart = Rect()
        check(control.getGlobalVisibleRect(shownPart) && !shownPart.isEmpty) { "\"$text\" is 0 px or off the screen" }
        val time = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach { action ->
            root.dispatchTouchEvent(MotionEvent.obtain(time, time, action, shownPart.exactCenterX(), shownPart.exactCenterY(), 0))
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Each shown text and control on [activity]'s screen has a size and stands on the screen, and no two texts overlap. A list's item that its list cuts is left out. */
    private fun checkScreen(activity: Activity) {
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        val screen = Rect(0, 0, root.width, root.height)
        val texts = mutableListOf<Pair<View, Rect>>()
        fun visit(view: View) {
            if (!view.isShown) return
            val isText = view is TextView && view.text.isNotBlank()
            if (isText || view.hasOnClickListeners()) {
                val place = Rect().also { view.getGlobalVisibleRect(it) }
                val where = "${view.javaClass.simpleName} ${describe(view)} at $place on ${activity.javaClass.simpleName}"
                assertTrue("$where is 0 px", view.width > 0 && view.height > 0)
                assertTrue("$where is off the screen", !place.isEmpty && screen.contains(place))
                if (isText) texts += view to place
            }
            if (view is ViewGroup) (0 until view.childCount).map(view::getChildAt).filter { !isCutByItsList(it) }.forEach(::visit)
        }
        visit(root)
        texts.forEachIndexed { i, (view, place) ->
            texts.drop(i + 1).forEach { (other, otherPlace) ->
                assertTrue("${describe(view)} and ${describe(other)} overlap on ${activity.javaClass.simpleName}", !Rect.intersects(place, otherPlace))
            }
        }
    }

    private fun isCutByItsList(view: View): Boolean {
        val list = view.parent as? RecyclerView ?: return false
        val item = Rect()
        return !view.getGlobalVisibleRect(item) || item.width() < view.width || item.height() < view.height || !Rect().also { list.getGlobalVisibleRect(it) }.contains(item)
    }

    private fun describe(view: View): String =
        (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { "\"$it\"" }
            ?: view.id.takeIf { it > 0 }?.let { view.resources.getResourceEntryName(it) } ?: "a view"
}
