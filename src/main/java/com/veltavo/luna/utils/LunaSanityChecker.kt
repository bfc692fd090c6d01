/*
 * Restarts the application when a Luna activity or fragment starts while the state store reports
 * Luna as uninitialized. It watches activity creation. Plain Luna activities are checked at once
 * if their sanity check is enabled, while debug-hook activities that initialize Luna in a fragment
 * leave the check to each fragment as it pre-attaches. Fragment callbacks are registered when the
 * activity is created and removed when it is destroyed.
 */
package com.veltavo.luna.utils

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.navigation.fragment.NavHostFragment
import com.veltavo.luna.data.state.LunaStateMemoryDataSource
import com.veltavo.luna.LunaInitializer.LunaDebugHook
import com.veltavo.luna.presentation.BaseActivity
import timber.log.Timber

internal class LunaSanityChecker(
    private val restarter: ApplicationRestarter,
    private val stateDataSource: LunaStateMemoryDataSource
) : BaseActivityLifecycleCallbacks() {

    private val logger
        get() = Timber.tag("LunaSanityCheck")

    private val fragmentCallbacks: FragmentManager.FragmentLifecycleCallbacks =
        object : FragmentManager.FragmentLifecycleCallbacks() {
            // Delegates to the private overload, so one shared callbacks object serves every
            // fragment manager it is registered on.
            override fun onFragmentPreAttached(fm: FragmentManager, fragment: Fragment, context: Context) {
                onFragmentPreAttached(fragment)
            }
        }

    fun registerFragmentCallbacks(activity: BaseActivity, isLunaInitializedInFragment: Boolean) {
        logger.d("isLunaInitializedInFragment=$isLunaInitializedInFragment")
        if (isLunaInitializedInFragment) {
            // The second argument makes the registration recursive, so fragments in child fragment
            // managers are checked too.
            activity.supportFragmentManager
                .registerFragmentLifecycleCallbacks(fragmentCallbacks, true)
        }
    }

    fun restartIfUninitialized() {
        val isInitialized = stateDataSource.isLunaInitialized()

        logger.d("is luna initialized? $isInitialized")
        if (!isInitialized) {
            logger.d("restarting...")
            // restart normally relaunches the task and exits the process; it returns without
            // restarting when no component name is provided.
            restarter.restart()
        }
    }

    private fun onFragmentPreAttached(fragment: Fragment) {
        logger.d("onFragmentPreAttached[${fragment.hashCode()}]")
        logger.d("\t${fragment::class.simpleName} is LunaSDK.InitializerFragment? ${false}")
        // The navigation host itself never triggers the check, but the fragments it hosts still
        // do.
        if (fragment is NavHostFragment) return
        restartIfUninitialized()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logger.d("onActivityCreated[${activity.hashCode()}]")
        val isLunaInitializer = activity is LunaDebugHook

        logger.d("\t${activity::class.simpleName} is LunaSDK.InitializerActivity? $isLunaInitializer")
        // Activities that are not a BaseActivity are ignored, debug-hook ones included.
        if (activity !is BaseActivity) return

        if (isLunaInitializer) {
            registerFragmentCallbacks(activity, (activity as LunaDebugHook).isLunaInitializedInFragment)
        } else if (activity.isSanityCheckEnabled()) {
            restartIfUninitialized()
        }
    }

    override fun onActivityDestroyed(activity: Activity) {
        logger.d("onActivityDestroyed[${activity.hashCode()}]")

        (activity as? FragmentActivity)
            ?.supportFragmentManager
            ?.unregisterFragmentLifecycleCallbacks(fragmentCallbacks)
    }
}
