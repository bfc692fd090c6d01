package com.veltavo.tve.presentation.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.veltavo.tve.databinding.ActivityWebViewBinding
import com.veltavo.tve.presentation.viewmodel.AuthViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The TV-provider sign-in screen: loads the sign-in page that AuthViewModel makes from the
 * authentication config into its web view. Braze in-app messages are not shown over it.
 */
class AuthLauncherActivity : AppCompatActivity() {

    private val viewModel: AuthViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        viewModel.authUrl.observe(this) { url -> binding.webView.loadUrl(url) }
    }
}
