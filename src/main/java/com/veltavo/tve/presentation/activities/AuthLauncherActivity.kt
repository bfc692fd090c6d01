package com.veltavo.tve.presentation.activities

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.presentation.JsBridge
import com.veltavo.luna.presentation.TokenEventHandler
import com.veltavo.luna.presentation.isSameOrigin
import com.veltavo.luna.presentation.viewmodel.PageLoadState
import com.veltavo.tve.databinding.ActivityWebViewBinding
import com.veltavo.tve.domain.model.AuthState
import com.veltavo.tve.presentation.viewmodel.AuthViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.koin.getViewModel

/**
 * The TV-provider sign-in screen: loads the sign-in page that AuthViewModel makes from the
 * authentication config into its web view. Braze in-app messages are not shown over it. As Luna's
 * web sign-in does, the page gets the user token once it has loaded and hands its result back
 * through JsBridge: a token is stored in Luna (the app is then signed in) and reported as
 * HasLoggedInEvent before the screen closes; an error is reported as the auth state's error while
 * the page stays.
 */
class AuthLauncherActivity : AppCompatActivity(), TokenEventHandler {

    private val viewModel: AuthViewModel by viewModel()

    private lateinit var binding: ActivityWebViewBinding

    /** The sign-in page's address; the token script runs only on pages of its origin. */
    private var authUrl: String? = null

    /** Luna's web sign-in model, asked for once the page needs it: it makes the token script and stores the token. */
    private val lunaAuth: com.veltavo.luna.presentation.viewmodel.AuthViewModel by lazy {
        LunaKoinContext.getKoin().getViewModel(this, com.veltavo.luna.presentation.viewmodel.AuthViewModel::class, null, null).also {
            it.tokenScript.observe(this) { script -> if (isSameOrigin(binding.webView.url, authUrl)) binding.webView.evaluateJavascript(script, null) }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.addJavascriptInterface(JsBridge(this), JS_BRIDGE_NAME)
        binding.webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) = lunaAuth.prepareTokenData()
        }
        viewModel.authUrl.observe(this) { url ->
            authUrl = url
            binding.webView.loadUrl(url)
        }
    }

    override fun onRedirect(linkId: String) {
        runOnUiThread { lunaAuth.navigateToAlias(linkId) }
    }

    override fun onSetTokenRequired() {
        runOnUiThread { lunaAuth.prepareTokenData() }
    }

    override fun onTokenReceived(token: String) {
        runOnUiThread {
            lunaAuth.onTokenReceived(token)
            viewModel.postAuthState(AuthState.HasLoggedInEvent)
            finish()
        }
    }

    override fun onError(errorType: String) {
        runOnUiThread { viewModel.onLunaStatusChanged(PageLoadState.CompletionClientError(errorType)) }
    }

    private companion object {
        const val JS_BRIDGE_NAME = "Android"
    }
}
