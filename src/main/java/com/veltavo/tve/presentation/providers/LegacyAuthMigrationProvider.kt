/*
 * Recovers the cookie left by the legacy login so that the auth session can be migrated, guarded
 * by a flag in the splash preferences. The status call checks the feature switch and that flag.
 * readAuthCookie then finds the authorization URL in the stored app info JSON and reads that URL's
 * cookie from the WebView CookieManager. A successful lookup clears the flag, so later calls
 * return "".
 */
package com.veltavo.tve.presentation.providers

import android.webkit.CookieManager
import com.veltavo.tve.data.repositories.AppInfoRepository
import com.veltavo.tve.data.repositories.SplashScreenPreferences
import com.veltavo.tve.legacymigration.providers.LegacyMigrationProvider
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

/**
 * LegacyAuthMigrationProvider reads the legacy app info to find the networks authorization url,
 * so the authorization cookie can be read to migrate the auth session from legacy auth.
 */
class LegacyAuthMigrationProvider(
    private val legacyAppPreference: AppInfoRepository,
    private val splashScreenSharedPreferences: SplashScreenPreferences,
) :
    LegacyMigrationProvider {

    override fun getAuthMigrationStatus(isAuthMigrationEnabled: Boolean): String {
        return if (!isAuthMigrationEnabled) {
            // Disabling the feature also clears the flag, so a later enabled call returns "" until
            // the flag is set again.
            splashScreenSharedPreferences.isAuthMigration = false
            ""
        } else {
            if (splashScreenSharedPreferences.isAuthMigration) {
                readAuthCookie()
            } else {
                ""
            }
        }
    }

    fun readAuthCookie(): String {
        val authUrl = getAuthorizeUrl()
        return if (authUrl.isNotEmpty()) {
            val cookieManager = CookieManager.getInstance()
            // The cookie is read before its value is set to null below. The flag is cleared only
            // when a URL was found.
            val cookie = cookieManager.getCookie(authUrl)
            splashScreenSharedPreferences.isAuthMigration = false
            Timber.d("legacy authorization url $authUrl")
            cookieManager.setCookie(authUrl, null)
            cookie ?: ""
        } else {
            ""
        }
    }

    /**
     * Returns the href of the first link whose rel is authorize_networks. For example, [{rel:
     * self}, {rel: authorize_networks, href: X}] gives X. A link missing rel or href throws
     * JSONException, which getAuthorizeUrl catches.
     */
    fun findAuthorizeHref(links: JSONArray): String {
        for (i in 0 until links.length()) {
            val link = links.getJSONObject(i)
            val rel = link.get("rel")
            if (rel == "authorize_networks") {
                return link.getString("href")
            }
        }
        return ""
    }

    fun getAuthorizeUrl(): String {
        val appInfoJson = legacyAppPreference.getAppInfoJson() ?: ""
        // A missing value and the literal text null both count as no app info.
        return if (appInfoJson.isEmpty() || appInfoJson == "null") {
            ""
        } else {
            try {
                val jsonObj = JSONObject(appInfoJson)
                val links: JSONArray = jsonObj.getJSONArray("links")
                findAuthorizeHref(links)
            } catch (ex: JSONException) {
                ""
            }
        }
    }

    companion object
}
