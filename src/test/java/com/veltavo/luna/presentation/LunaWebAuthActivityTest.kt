/*
 * Initializes Luna, points LoginFeature's web auth at the server's "auth" path and runs
 * loginAction, then starts LunaWebAuthActivity from the intent that action started. The test
 * drives the page through the WebView's "Android" JsBridge: it asks for the token, checks the
 * script the activity evaluated, then logs in against the server with OkHttp. The token from that
 * response is handed back through the bridge, and the user must end logged in with the activity
 * finishing.
 */
package com.veltavo.luna.presentation

import android.os.Looper
import android.webkit.WebView
import com.veltavo.luna.LunaInitializerTest
import com.veltavo.luna.SonicStandInRule
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.luna.domain.usecases.login.GetUserLoginStateUseCase
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.mobile.presentation.ModularPresentationTest
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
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

/** Web sign-in: the login action opens the auth page, which gets the session token script and hands back a user token. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ModularPresentationTest.App::class)
class LunaWebAuthActivityTest {

    @get:Rule
    val sonic = SonicStandInRule()

    @Test
    fun thePageGetsTheSessionTokenAndItsUserTokenSignsIn() {
        val app = RuntimeEnvironment.getApplication()
        LunaInitializerTest.initOn(sonic.server)
        val login = LunaKoinContext.getKoin().get<LoginFeature>()
        login.setWebAuthLoginUrl("${sonic.server.baseUrl}auth")
        login.setWebAuthTokenPayload("payload")

        // The intent it starts is read from the application's shadow on the next line.
        login.loginAction(app).blockingAwait()
        val activity = Robolectric.buildActivity(LunaWebAuthActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // The WebView is the first child of the activity's content view.
        val page = shadowOf(activity.window.decorView.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as WebView)
        assertEquals("${sonic.server.baseUrl}auth", page.lastLoadedUrl)
        val bridge = page.getJavascriptInterface("Android") as JsBridge
        bridge.onSetTokenRequired("")
        // Runs the script evaluation posted to the main thread before it is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the start of the evaluated script is checked: the setTokenData call and the first
        // characters of its token.
        assertTrue(page.lastEvaluatedJavascript, page.lastEvaluatedJavascript.startsWith("javascript: window.embed__setTokenData('ey"))

        val body = OkHttpClient().newCall(
            Request.Builder().url("${sonic.server.baseUrl}login")
                .post("""{"username":"ada@example.com","password":"lovelace"}""".toRequestBody("application/json".toMediaType())).build()
        ).execute().body!!.string()
        // The token sits at data.attributes.token in the login response.
        bridge.completedWithSuccess(JSONObject(body).getJSONObject("data").getJSONObject("attributes").getString("token"))
        shadowOf(Looper.getMainLooper()).idle()

        // The use case is invoked as a function to read the current login state.
        assertEquals(LoginState.LoggedInState, LunaKoinContext.getKoin().get<GetUserLoginStateUseCase>()())
        assertTrue(activity.isFinishing)
    }
}
