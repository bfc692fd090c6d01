package com.veltavo.luna.data.login

import android.app.Application
import android.content.Context
import com.veltavo.luna.data.LunaPersistentStore
import com.veltavo.luna.data.PreferenceChangeObserver
import com.veltavo.luna.domain.models.LoginState
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.sonic.SonicServerStandIn

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UserTokenStoreTest {
    /**
     * Started per test instance and stopped in the After method.
     */
    private val server = SonicServerStandIn.start(SonicServerStandIn.defaultDataFile())
    private val preferences = RuntimeEnvironment.getApplication()
        .getSharedPreferences("lunaAndroid", Context.MODE_PRIVATE)
    private val store = UserTokenStore(LunaPersistentStore(preferences, PreferenceChangeObserver()), TokenInfoExtractor())

    @After
    fun stopServer() = server.close()

    /**
     * Runs the request synchronously; body!! throws if the response has no body, and getJSONObject
     * throws if the path is missing.
     */
    private fun token(request: Request): String {
        val body = OkHttpClient().newCall(request).execute().body!!.string()
        return JSONObject(body).getJSONObject("data").getJSONObject("attributes").getString("token")
    }

    @Test
    fun theJwtAnonymousClaimDecidesTheLoginState() {
        // An anonymous token needs only a realm and a device id.
        val anonymous = token(Request.Builder().url("${server.baseUrl}token?realm=veltavo-realm&deviceId=d1").build())
        // A login posts JSON credentials and gets back a signed-in user's token.
        val signedIn = token(
            Request.Builder().url("${server.baseUrl}login")
                .post("""{"username":"ada@example.com","password":"lovelace"}""".toRequestBody("application/json".toMediaType()))
                .build()
        )

        // The store reports the state of whatever token it holds last, so each assertion depends
        // on the call just before it.
        store.setUserToken(anonymous)
        assertEquals(LoginState.LoggedOutState, store.getUserStatus())
        store.setUserToken(signedIn)
        assertEquals(LoginState.LoggedInState, store.getUserStatus())
        // With no token stored, the state falls back to logged out.
        store.clearUserToken()
        assertEquals(LoginState.LoggedOutState, store.getUserStatus())
    }
}
