/*
 * Opens a web link in an embedded web view. start packs the link's url, title and alias into
 * intent extras, and onCreate reads them back, hands the url to the view model and loads it. A
 * WebViewClient reports each finished page together with its load time, and reports main-frame
 * errors.
 */
package com.veltavo.tve.presentation.activities

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.SystemClock
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.veltavo.tve.databinding.ActivityWebViewBinding
import com.veltavo.tve.domain.model.WebLink
import com.veltavo.tve.presentation.viewmodel.WebViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The in-app web page of a menu's web link (account and about menus): [WebViewModel] takes the url,
 * the toolbar shows the link's title.
 */
class WebViewActivity : AppCompatActivity() {

    private val viewModel: WebViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityWebViewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The url may be null when the activity is opened without start; setUrl receives it as is.
        val url = intent.getStringExtra(EXTRA_URL)
        val title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        viewModel.setUrl(url)
        binding.webViewModalToolbar.title = title
        binding.webViewModalToolbar.setNavigationOnClickListener { finish() }
        binding.webView.webViewClient = object : WebViewClient() {
            // Holds the start time of the latest page load; each onPageStarted overwrites it, so
            // the duration always refers to the most recent load.
            private var started = 0L

            override fun onPageStarted(view: WebView, pageUrl: String?, favicon: Bitmap?) {
                started = SystemClock.elapsedRealtime()
            }

            override fun onPageFinished(view: WebView, pageUrl: String?) {
                viewModel.onPageRequest(pageUrl)
                // Example: a start at 5000 ms and a finish at 5800 ms of elapsed realtime report
                // 800 ms under the link's alias.
                viewModel.trackScreenPaint(intent.getStringExtra(EXTRA_ALIAS).orEmpty(), SystemClock.elapsedRealtime() - started)
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only main-frame failures are tracked, so a failing image or script inside the
                // page is not reported; the error is tracked under the link's title.
                if (request.isForMainFrame) viewModel.trackLoadError(title, error.description.toString(), null)
            }
        }
        // Requires the url extra that start puts in; without it this line throws a
        // NullPointerException.
        binding.webView.loadUrl(url!!)
    }

    companion object {
        private const val EXTRA_URL = "com.veltavo.tve.web.URL"
        private const val EXTRA_TITLE = "com.veltavo.tve.web.TITLE"
        private const val EXTRA_ALIAS = "com.veltavo.tve.web.ALIAS"

        fun start(context: Context, webLink: WebLink) {
            context.startActivity(
                Intent(context, WebViewActivity::class.java)
                    .putExtra(EXTRA_URL, webLink.url)
                    .putExtra(EXTRA_TITLE, webLink.title)
                    .putExtra(EXTRA_ALIAS, webLink.alias),
            )
        }
    }
}
