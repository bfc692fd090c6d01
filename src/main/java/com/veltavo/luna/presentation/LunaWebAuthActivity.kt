/*
 * Runs web sign-in in a WebView that has JavaScript on and a JsBridge registered under the name
 * "Android", so the page can call the TokenEventHandler methods. The view model gives the URL for
 * the launch mode. Token data is prepared after each finished page load or when the page asks for
 * it, and the resulting script runs only while the WebView is on the auth URL's origin. Most
 * bridge callbacks move onto the UI thread before touching the view model, and a received token
 * finishes the activity.
 */
package com.veltavo.luna.presentation

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.HttpAuthHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.presentation.viewmodel.AuthLaunchMode
import com.veltavo.luna.presentation.viewmodel.AuthViewModel
import org.koin.androidx.viewmodel.koin.getViewModel

/**
 * The web sign-in screen: loads the auth URL of the launch mode, hands the page the user token
 * once it has loaded (AuthViewModel's token script) and stores the token the page returns through
 * JsBridge.
 */
class LunaWebAuthActivity : BaseActivity(), TokenEventHandler {

    private val viewModel: AuthViewModel by lazy {
        LunaKoinContext.getKoin().getViewModel(this, AuthViewModel::class, null, null)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        setContentView(webView)
        webView.settings.javaScriptEnabled = true
        webView.addJavascriptInterface(JsBridge(this), JS_BRIDGE_NAME)
        webView.webViewClient = object : WebViewClient() {
            // This fires for every finished page load, not only the first, so token data can be
            // prepared more than once.
            override fun onPageFinished(view: WebView, url: String) = viewModel.prepareTokenData()

            override fun onReceivedHttpAuthRequest(view: WebView, handler: HttpAuthHandler?, host: String?, realm: String?) =
                viewModel.onHttpAuthRequest(handler)
        }
        // Because of the as? cast, a missing extra, or one of another type, gives
        // AuthModeDefaults.
        viewModel.authLaunchMode = intent.getSerializableExtra(AUTH_MODE) as? AuthLaunchMode ?: AuthLaunchMode.AuthModeDefaults
        val url = viewModel.authUrl()
        // The WebView's URL is read when each script arrives. If the user has moved to another
        // origin by then, the script is dropped.
        viewModel.tokenScript.observe(this) { script -> if (isSameOrigin(webView.url, url)) webView.evaluateJavascript(script, null) }
        viewModel.validateUrl(url)
        webView.loadUrl(url)
    }

    override fun onRedirect(linkId: String) {
        runOnUiThread { viewModel.navigateToAlias(linkId) }
    }

    override fun onSetTokenRequired() = viewModel.prepareTokenData()

    override fun onTokenReceived(token: String) {
        runOnUiThread {
            viewModel.onTokenReceived(token)
            // finish runs only after the view model has the token, in the same UI-thread block.
            finish()
        }
    }

    override fun onError(errorType: String) {
        runOnUiThread { viewModel.reportError(errorType) }
    }

    companion object {
        private const val AUTH_MODE = "LunaWebAuthActivity.AUTH_MODE"
        private const val JS_BRIDGE_NAME = "Android"

        /**
         * FLAG_ACTIVITY_NEW_TASK lets callers start this from a context that is not an activity.
         */
        fun show(context: Context, authMode: AuthLaunchMode) {
            context.startActivity(
                Intent(context, LunaWebAuthActivity::class.java)
                    .putExtra(AUTH_MODE, authMode)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }
    }
}

/** Whether [pageUrl] has the scheme, host and port of [authUrl]: the pages a sign-in's token script may run on. */
internal fun isSameOrigin(pageUrl: String?, authUrl: String?): Boolean {
    // A null URL on either side is never the same origin.
    val page = Uri.parse(pageUrl ?: return false)
    val auth = Uri.parse(authUrl ?: return false)
    // Uri.getPort gives -1 when no port is written, so an explicit default port does not match an
    // omitted one.
    return page.scheme == auth.scheme && page.host == auth.host && page.port == auth.port
}
