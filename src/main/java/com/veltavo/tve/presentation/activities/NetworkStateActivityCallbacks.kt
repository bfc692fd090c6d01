/*
 * Watches a shared network-availability LiveData while each activity is resumed and opens
 * NetworkErrorActivity when it reports false. On resume a new observer is built and bound to that
 * activity's lifecycle; on pause it is removed, so each pause relies on an earlier resume having
 * set the observer. Resume also turns on edge-to-edge drawing and, on Android TV or Fire TV,
 * enables or disables in-app messages by activity type; pause always disables them there.
 */
package com.veltavo.tve.presentation.activities

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veltavo.common.isAndroidTv
import com.veltavo.common.isFireTv
import com.veltavo.luna.presentation.BaseNavigationActivity
import com.veltavo.luna.presentation.LunaModalActivity
import com.veltavo.tve.braze.BrazeManager
import com.veltavo.tve.data.model.events.KnownNetworks
import com.veltavo.tve.sso.PageRefreshManager
import org.koin.core.KoinComponent
import org.koin.core.inject
import timber.log.Timber
import kotlin.Lazy

open class NetworkStateActivityCallbacks(
    private val activity: Application,
    pageRefreshManager: PageRefreshManager? = null
) : Application.ActivityLifecycleCallbacks, KoinComponent {
    private val knownNetworksLazy: Lazy<KnownNetworks> = inject()

    private val brazeManagerLazy: Lazy<BrazeManager> = inject()

    private val brazeManager: BrazeManager
        get() = brazeManagerLazy.value

    private val knownNetworks: KnownNetworks
        get() = knownNetworksLazy.value

    /**
     * Holds only the observer from the latest resume; onActivityPaused removes that instance.
     */
    private lateinit var networkObserver: Observer<Boolean>

    override fun onActivityPaused(currentActivity: Activity) {
        // NetworkErrorActivity is never given the observer in onActivityResumed, so there is
        // nothing to remove for it.
        if (currentActivity !is NetworkErrorActivity) {
            knownNetworks.networkCheckLiveData.removeObserver(networkObserver)
        }
        if (currentActivity.isAndroidTv || currentActivity.isFireTv) {
            brazeManager.setInAppEnabled(false)
        }
        Timber.d("onActivityPaused at ${currentActivity.localClassName}")
    }

    override fun onActivityStarted(currentActivity: Activity) {
        Timber.d("onActivityStarted at ${currentActivity.localClassName}")
    }

    override fun onActivityDestroyed(currentActivity: Activity) {
        Timber.d("onActivityDestroyed at ${currentActivity.localClassName}")
    }

    override fun onActivityStopped(currentActivity: Activity) {
        Timber.d("onActivityStopped at ${currentActivity.localClassName}")
    }

    override fun onActivityCreated(currentActivity: Activity, savedInstanceState: Bundle?) {
        Timber.d("onActivityCreated at ${currentActivity.localClassName}")
    }

    override fun onActivityResumed(currentActivity: Activity) {
        networkObserver = Observer<Boolean> { isNetworkAvailable: Boolean ->
            if (!isNetworkAvailable) {
                launchNetworkErrorActivity()
            }
        }
        // With the activity as owner, values arrive only while it is at least started;
        // NetworkErrorActivity is skipped so a false value cannot relaunch it from itself.
        if (currentActivity !is NetworkErrorActivity && currentActivity is LifecycleOwner) {
            knownNetworks.networkCheckLiveData.observe(currentActivity, networkObserver)
        }
        // API 30 and above use the window API to draw behind system bars; older versions fall back
        // to the deprecated layout flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            currentActivity.window.setDecorFitsSystemWindows(false)
        } else {
            @Suppress("DEPRECATION")
            currentActivity.window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        Timber.d("onActivityResumed at ${currentActivity.localClassName}")
        updateBrazeForActivity(currentActivity)
    }

    override fun onActivitySaveInstanceState(currentActivity: Activity, outState: Bundle) {
        Timber.d("onActivitySaveInstanceState at ${currentActivity.localClassName}")
    }

    private fun updateBrazeForActivity(currentActivity: Activity) {
        if (currentActivity.isAndroidTv || currentActivity.isFireTv) {
            // For example, a LunaModalActivity resumed on Fire TV disables in-app messages, while
            // any other activity type enables them.
            brazeManager.setInAppEnabled(isNetworkCheckable(currentActivity))
        }
    }

    private fun launchNetworkErrorActivity() {
        Intent(activity, NetworkErrorActivity::class.java).apply {
            // NEW_TASK is needed because the launch uses the Application context; SINGLE_TOP
            // avoids stacking a second error screen when one is already on top.
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(this)
        }
    }

    private fun isNetworkCheckable(currentActivity: Activity): Boolean {
        return currentActivity !is BaseNavigationActivity && currentActivity !is LunaModalActivity
    }
}
