package com.veltavo.tve.presentation.fragments

import android.app.Activity
import android.webkit.WebView
import com.veltavo.ahcgo.R
import com.veltavo.luna.LunaInitializer
import com.veltavo.tve.FreshProcessRunner
import com.veltavo.tve.StartedApp
import com.veltavo.tve.TveApplication
import com.veltavo.tve.domain.model.AuthState
import com.veltavo.tve.domain.usecases.ObserveAuthStatusUseCase
import com.veltavo.tve.presentation.activities.AuthLauncherActivity
import com.veltavo.tve.presentation.activities.MyListActivity
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.KoinContextHandler
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Ada's profile language is Italian: on a device in another language her sign-in restarts the app.
@RunWith(FreshProcessRunner::class)
@Config(application = TveApplication::class, qualifiers = "it-rIT")
class AccountStartTest {

    @get:Rule
    val app = StartedApp()

    // The account tab's menu (the content server's account-menu links) opens My List; one back
    // closes it.
    @Test
    fun theAccountMenuOpensMyListAndOneBackClosesIt() {
        val main = app.launch()
        openAccount(main, "My List")
        val myList = app.tap(main, "My List")
        assertTrue(myList is MyListActivity)
        assertFalse(myList!!.isFinishing)
        app.back(myList)
    }

    // Signed out, the account screen's button reads Sign In and opens the sign-in page the config
    // names; the stand-in's user signs in there: the page closes, Luna holds the user's token, the
    // account screen offers Sign Out and the app's requests go with the user's token.
    @Test
    fun theStandInsUserSignsInFromTheAccountScreen() {
        val main = app.launch()
        openAccount(main, "Sign In")
        val signIn = app.tap(main, "Sign In")
        assertTrue(signIn is AuthLauncherActivity)
        app.submitSignIn(signIn!!, "ada@example.com", "lovelace")
        assertTrue(app.waitFor { signIn.isFinishing.takeIf { it } } == true)
        assertTrue(KoinContextHandler.get().get<LunaInitializer>().featureFlags.getLoginState().isSignedIn())
        assertTrue(app.waitFor { app.visibleTexts(main).takeIf { "Sign Out" in it && "Sign In" !in it } } != null)
        // The app's later requests carry the user's token.
        assertTrue(app.waitFor { app.server.receivedUserRequests.takeIf { requests -> requests.any { it.endsWith(" USR-1001") } } } != null)
    }

    // A wrong password: the page shows the service's error and the app stays signed out on it.
    @Test
    fun aWrongPasswordShowsTheSignInError() {
        val main = app.launch()
        openAccount(main, "Sign In")
        val signIn = app.tap(main, "Sign In")!!
        val page = app.submitSignIn(signIn, "ada@example.com", "babbage")
        assertTrue(page.contains("Unknown username or wrong password"))
        val status = KoinContextHandler.get().get<ObserveAuthStatusUseCase>().authStatus
        assertEquals(AuthState.Error("invalid.credentials"), app.waitFor { status.value as? AuthState.Error })
        assertFalse(signIn.isFinishing)
        assertFalse(KoinContextHandler.get().get<LunaInitializer>().featureFlags.getLoginState().isSignedIn())
    }

    /** Switches to the account tab and waits for [text] to show there. */
    private fun openAccount(main: Activity, text: String) {
        app.click(main.window.decorView, "Account")
        app.waitFor { app.visibleTexts(main).takeIf { text in it } }
    }
}

/** Plays the sign-in page's part: submits its form to the stand-in and calls the bridge as the answer's script does. */
internal fun StartedApp.submitSignIn(signIn: Activity, username: String, password: String): String {
    val webView = signIn.findViewById<WebView>(R.id.webView)
    val url = waitFor { shadowOf(webView).lastLoadedUrl }!!
    val connection = URL(url).openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.outputStream.use { it.write("username=${URLEncoder.encode(username, "UTF-8")}&password=${URLEncoder.encode(password, "UTF-8")}".toByteArray()) }
    val page = connection.inputStream.use { it.readBytes().decodeToString() }
    val call = Regex("""Android\.(\w+)\("([^"]*)"\)""").find(page)!!
    val bridge = shadowOf(webView).getJavascriptInterface("Android")
    bridge.javaClass.getMethod(call.groupValues[1], String::class.java).invoke(bridge, call.groupValues[2])
    return page
}
