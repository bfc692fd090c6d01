/*
 * A WebView with JavaScript enabled loads each URL the view model emits. The page calls back
 * through JsBridge, which reaches this fragment as its TokenEventHandler. Token and error
 * callbacks are handed to the view model. Its LiveData observers then make the hosting activity
 * finish with a result. All observers are bound to the view lifecycle, so they stop when the
 * WebView is destroyed.
 */
package com.veltavo.luna.presentation.arkose

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.fragment.app.Fragment
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.presentation.JsBridge
import com.veltavo.luna.presentation.TokenEventHandler
import org.koin.androidx.viewmodel.koin.getViewModel

/**
 * Loads the bundled Arkose page that ArkoseViewModel picks; the page reports its token or error
 * through JsBridge, and the hosting LunaArkoseActivity returns it.
 */
class LunaArkoseFragment : Fragment(), TokenEventHandler {

    /** The arguments of an Arkose challenge. */
    class ArkoseArgs

    /**
     * The view model is resolved on first use through Luna's own Koin context, with this fragment
     * as its owner.
     */
    private val viewModel: ArkoseViewModel by lazy {
        LunaKoinContext.getKoin().getViewModel(this, ArkoseViewModel::class, null, null)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        webView.settings.javaScriptEnabled = true
        // Page scripts see JsBridge under the name "Android", and its callbacks arrive as the
        // TokenEventHandler methods below.
        webView.addJavascriptInterface(JsBridge(this), JS_BRIDGE_NAME)
        viewModel.getUrlData().observe(viewLifecycleOwner) { url ->
            viewModel.currentUrl = url
            webView.loadUrl(url)
        }
        viewModel.tokenLiveData.observe(viewLifecycleOwner) { token ->
            (activity as? LunaArkoseActivity)?.finishWithToken(token)
        }
        viewModel.getErrorData().observe(viewLifecycleOwner) { error ->
            (activity as? LunaArkoseActivity)?.finishWithError(error)
        }
        viewModel.loadArkoseUrl()
        return webView
    }

    /**
     * Redirect and set-token requests from the page are ignored on this screen.
     */
    override fun onRedirect(linkId: String) = Unit

    override fun onSetTokenRequired() = Unit

    override fun onTokenReceived(token: String) {
        // The token is kept on the view model as its session token before it is posted.
        viewModel.sessionToken = token
        viewModel.postToken(token)
    }

    override fun onError(errorType: String) {
        viewModel.postError(errorType)
    }

    companion object {
        private const val JS_BRIDGE_NAME = "Android"
    }
}
