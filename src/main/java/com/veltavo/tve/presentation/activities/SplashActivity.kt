package com.veltavo.tve.presentation.activities

import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.veltavo.ahcgo.R
import com.veltavo.luna.LunaInitializer
import com.veltavo.tve.data.token.ClientId
import com.veltavo.tve.databinding.FragmentSplashBinding
import com.veltavo.tve.presentation.PresentationState
import com.veltavo.tve.presentation.viewmodel.SplashViewModel
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The launch screen: starts the Luna session with the app's settings through the splash view
 * model, shows its progress, error or forced-update state, and then opens Luna's main screen.
 */
open class SplashActivity : AppCompatActivity() {

    private val viewModel: SplashViewModel by viewModel()
    private val lunaSDK: LunaInitializer by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FragmentSplashBinding.inflate(layoutInflater, null, false)
        setContentView(binding.root)
        viewModel.pageState.observe(this) { state ->
            binding.progressBar.visibility = if (state == PresentationState.RefreshingState) View.VISIBLE else View.GONE
            binding.errorText.visibility = if (state == PresentationState.ErrorState) View.VISIBLE else View.GONE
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

    private fun openMain() {
        lunaSDK.launchActivity(this)
        finish()
    }
}
