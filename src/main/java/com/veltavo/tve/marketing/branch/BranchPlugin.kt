/*
 * Connects Branch sessions to the activity lifecycle and routes the links a session returns. On
 * each start the plugin records the activity, marks its intent with a force-new-session extra, and
 * begins a Branch session when the activity's meta-data asks for one. On each resume it
 * re-initializes the session when that marker is set and the intent carries data. Both paths
 * report to the shared sessionListener, which either opens a deep link or closes the launch
 * screen. Both outcomes act on the most recently recorded activity, so they do nothing while no
 * activity is held.
 */
package com.veltavo.tve.marketing.branch

import android.app.Activity
import android.app.Application
import android.content.Intent
import com.veltavo.ahcgo.R
import com.veltavo.luna.utils.BaseActivityLifecycleCallbacks
import com.veltavo.tve.extensions.getActivityMetaData
import com.veltavo.tve.extensions.orDefault
import com.veltavo.tve.plugins.infrastructure.InfrastructurePlugin
import com.veltavo.tve.presentation.activities.LaunchActivity
import com.veltavo.tve.utils.DeepLinkNavigator
import io.branch.referral.Branch
import java.lang.ref.WeakReference
import org.json.JSONObject
import timber.log.Timber

class BranchPlugin(
    private val branchSdk: BranchSdk,
    private val activityUtils: DeepLinkNavigator,
) : InfrastructurePlugin {

    /**
     * Weakly held so the plugin does not keep an activity alive. It is null before the first start
     * or resume, and cleared once the activity is collected, which turns openDeepLink into a
     * no-op.
     */
    private var currentActivity: WeakReference<Activity>? = null

    override val lifecycleCallbacks: BaseActivityLifecycleCallbacks = object : BaseActivityLifecycleCallbacks() {

        override fun onActivityResumed(activity: Activity) {
            super.onActivityResumed(activity)
            rememberActivity(activity)
            // Android calls onActivityStarted before onActivityResumed, so the extra written there
            // is already true here. As a result, every resume whose intent has a data URI triggers
            // reInitSession.
            if (shouldForceNewSession(activity)) {
                startBranchSession(activity)
            }
        }

        override fun onActivityStarted(activity: Activity) {
            rememberActivity(activity)
            // The extra is written on every start, including for activities that never initialize
            // a session.
            activity.intent.putExtra(BRANCH_FORCE_NEW_SESSION, true)
            if (shouldInitializeBranchSession(activity)) {
                branchSdk.initSession(activity, sessionListener)
            }

            // As with the session check, this reads a boolean from the activity's meta-data, and a
            // missing key counts as false.
            if (hasBranchIntegrationFlag(activity)) {
                branchSdk.validateIntegration(activity)
            }
        }

        private fun startBranchSession(activity: Activity) {
            branchSdk.reInitSession(activity, sessionListener)
        }

        private fun rememberActivity(activity: Activity) {
            currentActivity = WeakReference(activity)
        }

        private fun shouldForceNewSession(activity: Activity): Boolean {
            val intent = activity.intent
            return intent?.hasExtra(BRANCH_FORCE_NEW_SESSION) == true &&
                intent.getBooleanExtra(BRANCH_FORCE_NEW_SESSION, false) &&
                intent.data != null
        }
    }

    /**
     * Receives the outcome of both initSession and reInitSession. It splits into three cases:
     * success, the one special error code, and any other error.
     */
    val sessionListener = Branch.BranchReferralInitListener { referringParams, error ->
        when {
            error == null -> {
                Timber.d("Branch session initialized: ${referringParams?.toString()}")

                // The deep link is handled only when the session was opened from a Branch link click.
                if (referringParams?.optBoolean("+clicked_branch_link", false) == true) {
                    handleDeepLink(referringParams)
                } else {
                    finishLaunchActivity()
                }
            }
            // For this error code the latest referring params of the SDK are used instead.
            error.errorCode == -118 -> {
                handleDeepLink(branchSdk.getLatestReferringParams())
                Timber.e("Branch init error: ${error.message}, errorCode = ${error.errorCode}")
            }
            else -> {
                // Any other error is handled like a session without a clicked link.
                finishLaunchActivity()
                Timber.e("Branch init error: ${error.message}")
            }
        }
    }

    override fun initialize(application: Application) {
        branchSdk.initialize(application)
    }

    /**
     * Missing keys and null params both give empty strings. The four values are nested inside
     * orDefault calls with the canonical URL outermost, then the deeplink path, the desktop URL,
     * and finally the referring link, so the resolved URL is passed to openDeepLink.
     */
    fun handleDeepLink(referringParams: JSONObject?) {
        val canonicalUrl = referringParams?.optString(BRANCH_CANONICAL_URL_KEY, EMPTY_STRING) ?: EMPTY_STRING
        val deeplinkPath = referringParams?.optString(BRANCH_DEEPLINK_PATH_KEY, EMPTY_STRING) ?: EMPTY_STRING
        val desktopUrl = referringParams?.optString(BRANCH_DESKTOP_URL_KEY, EMPTY_STRING) ?: EMPTY_STRING
        val referringLink = referringParams?.optString(BRANCH_REFERRING_LINK_KEY, EMPTY_STRING)

        openDeepLink(
            canonicalUrl.orDefault(
                deeplinkPath.orDefault(
                    desktopUrl.orDefault(
                        referringLink ?: EMPTY_STRING,
                    ),
                ),
            ),
        )
    }

    /**
     * This only acts when the current activity was opened by an ACTION_VIEW intent. When that
     * activity is the root of its task, the navigator is asked to open a null link. Otherwise the
     * activity is finished if its localClassName equals the full class name of LaunchActivity.
     */
    fun finishLaunchActivity() {
        if (currentActivity?.get()?.intent?.action == Intent.ACTION_VIEW) {
            if (currentActivity?.get()?.isTaskRoot == true) {
                openDeepLink(null)
            } else if (currentActivity?.get()?.localClassName == LaunchActivity::class.java.name) {
                currentActivity?.get()?.finish()
            }
        }
    }

    /**
     * Returns false when the activity has no meta-data bundle.
     */
    fun shouldInitializeBranchSession(activity: Activity): Boolean {
        return (activity.getActivityMetaData()?.getBoolean(activity.getString(R.string.initializes_branch_session))
            ?: false)
    }

    fun hasBranchIntegrationFlag(activity: Activity): Boolean {
        return (activity.getActivityMetaData()?.getBoolean(activity.getString(R.string.validates_branch_integration)) == true)
    }

    companion object {
        private const val EMPTY_STRING = ""
        private const val BRANCH_REFERRING_LINK_KEY = "~referring_link"
        private const val BRANCH_CANONICAL_URL_KEY = "\$canonical_url"
        private const val BRANCH_DEEPLINK_PATH_KEY = "\$deeplink_path"
        private const val BRANCH_DESKTOP_URL_KEY = "\$desktop_url"
        private const val BRANCH_FORCE_NEW_SESSION = "branch_force_new_session"
    }

    /**
     * This delegates to DeepLinkNavigator with the remembered activity and is skipped if no
     * activity is held.
     */
    fun openDeepLink(deepLinkUrl: String?) {
        currentActivity?.get()?.let { activity ->
            activityUtils.openDeepLink(deepLinkUrl, activity)
        }
    }
}
