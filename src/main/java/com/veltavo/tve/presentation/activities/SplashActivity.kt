package com.veltavo.tve.presentation.activities

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.veltavo.ahcgo.R
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.presentation.viewmodel.AuthLaunchMode
import com.veltavo.tve.data.token.ClientId
import com.veltavo.tve.databinding.FragmentSplashBinding
import com.veltavo.tve.deeplink.DeepLinkManager
import com.veltavo.tve.deeplink.DeepLinkViewModel
import com.veltavo.tve.deeplink.DeeplinkIntentHandler
import com.veltavo.tve.deeplink.DeeplinkPageData
import com.veltavo.tve.presentation.PresentationState
import com.veltavo.tve.presentation.viewmodel.SplashViewModel
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import com.veltavo.tve.ui.components.utils.PageName
import com.veltavo.tve.utils.DeepLinkNavigator2
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The launch screen: starts the Luna session with the app's settings through the splash view
 * model, shows its progress, error or forced-update state, and then opens Luna's main screen.
 * A link it is opened with (the manifest routes the app's links here) is kept by the deep link
 * manager, resolved by the deep link view model once the session is up, and opened over the main
 * screen: a main-screen page by its nav bar tab, content by its route through Luna's navigation.
 */
open class SplashActivity : AppCompatActivity() {

    private val viewModel: SplashViewModel by viewModel()
    private val lunaSDK: LunaInitializer by inject()
    private val deeplinkIntentHandler: DeeplinkIntentHandler by inject()
    private val deepLinkManager: DeepLinkManager by inject()
    private val deepLinkViewModel: DeepLinkViewModel by viewModel()
    // Sign-in opens through the app's launcher: nothing initializes Luna's login feature with it,
    // so the feature's showAuth opened nothing.
    private val signIn: LoginFeature.WebAuthLauncher by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        deeplinkIntentHandler.handleIntent(this, intent)
        deepLinkViewModel.getPageLiveData().observe(this) { openDeepLinkPage(it) }
        val binding = FragmentSplashBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        // The error state is the forced update (the config's minimum version is above the app's):
        // its message, and a button that opens the app's store page.
        binding.errorText.setText(R.string.splash_update_message)
        binding.updateButton.setText(R.string.splash_update_button)
        binding.updateButton.setOnClickListener { openStorePage() }
        viewModel.pageState.observe(this) { state ->
            binding.progressBar.visibility = if (state == PresentationState.RefreshingState) View.VISIBLE else View.GONE
            binding.errorText.visibility = if (state == PresentationState.ErrorState) View.VISIBLE else View.GONE
            binding.updateButton.visibility = binding.errorText.visibility
        }
        viewModel.userLoginState.observe(this) { openMain() }
        viewModel.tokenExpired.observe(this) { openMain() }
        viewModel.startInitialization(
            getString(R.string.splash_brand),
            getString(R.string.splash_sonic_base_url),
            getString(R.string.splash_product),
            getString(R.string.splash_config_name),
            ClientId(),
            Settings.Secure.getString(contentResolver, Settings.Secure.ANDROID_ID).orEmpty(),
        )
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        deeplinkIntentHandler.handleIntent(this, intent)
    }

    private fun openStorePage() =
        AccessibilityUtils.startActivitySafely(AccessibilityUtils.buildViewIntent("market://details?id=$packageName"), this)

    private fun openMain() {
        if (deepLinkViewModel.isPendingNavigation) return
        val route = deepLinkManager.route
        if (route == null) {
            lunaSDK.launchActivity(this)
            finish()
            return
        }
        deepLinkManager.clearRoute()
        deepLinkViewModel.isPendingNavigation = true
        deepLinkViewModel.handleRoute(route)
    }

    private fun openDeepLinkPage(page: DeeplinkPageData) {
        deepLinkViewModel.isPendingNavigation = false
        val tab = lunaSDK.featureConfig.navigationPages.indexOfFirst { it.alias.equals(page.deeplinkPage, ignoreCase = true) }
        lunaSDK.launchActivity(this, tab.coerceAtLeast(0))
        when {
            page.deeplinkPage == PageName.AUTHENTICATION.value || page.deeplinkPage == PageName.LOGIN.value ->
                signIn.launch(this, AuthLaunchMode.AuthModeDefaults)
            page.value.isNotEmpty() -> DeepLinkNavigator2.openRoute(lunaSDK, page.value)
        }
        finish()
    }
}
