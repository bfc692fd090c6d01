/*
 * Custom view that shows an article in a WebView. Construction reads header and body styling from
 * theme attributes into props shared with an ArticleStyle. bind stores the body and loads either
 * the styled page or the raw HTML. The WebView client sends mailto links to an email intent
 * instead of navigating.
 */
package com.veltavo.tve.ui.components.views.article

import android.content.Context
import android.net.MailTo
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.res.getColorOrThrow
import com.veltavo.ahcgo.R
import com.veltavo.common.dimens.pixelToDp
import com.veltavo.common.formatting.toHexString
import com.veltavo.common.webview.loadWebViewData
import com.veltavo.tve.ResourceStyleables
import com.veltavo.tve.databinding.ArticleBinding
import com.veltavo.tve.extensions.sendEmailIntent
import com.veltavo.tve.ui.components.models.ArticleModel
import com.veltavo.tve.ui.components.views.BaseComponentView
import kotlin.jvm.JvmOverloads

class ArticleWidget @JvmOverloads constructor(
    context: Context,
    private val attributes: AttributeSet? = null,
    private val defStyle: Int = 0
) : BaseComponentView<ArticleModel>(context, attributes, defStyle) {

    /**
     * These same instances are passed to styles below, so values set by the apply methods appear
     * in the generated CSS.
     */
    private val headerProps = ArticleHtmlProps()
    private val bodyProps = ArticleHtmlProps()

    private val styles = ArticleStyle(headerProps, bodyProps)
    lateinit var binding: ArticleBinding
    lateinit var articleBody: String

    /**
     * Receives the URL of each page the WebView finishes loading.
     */
    private val urlSubject: io.reactivex.subjects.PublishSubject<String> = io.reactivex.subjects.PublishSubject.create()

    /**
     * This runs after the property initializers, so both props objects already exist when the
     * styles are read.
     */
    init {
        applyHeaderStyle()
        applyBodyStyle()
    }

    /**
     * bind and loadHtml use binding, so this must have run first or the lateinit access throws.
     */
    override fun getBindingView(): View {
        binding = ArticleBinding.inflate(LayoutInflater.from(context), this, false)
        setupWebView()
        return binding.root
    }

    override fun bind(model: ArticleModel) {
        articleBody = model.body
        when (model.contentType) {
            ArticleModel.ContentType.Rich -> showStyledBody()
            ArticleModel.ContentType.Plain -> showPlainBody()
        }
    }

    private fun showPlainBody() {
        loadHtml(articleBody)
    }

    private fun showStyledBody() {
        loadHtml(styles.getWrappedHTML(articleBody))
    }

    private fun loadHtml(data: String) {
        loadWebViewData(binding.webView, data)
    }

    private fun setupWebView() {
        binding.webView.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                urlSubject.onNext(url)
            }

            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
                // A null request becomes the string "null", which is not a mailto URL and so falls
                // through to default handling.
                val url = request?.url.toString()
                val context = context

                // Returning true consumes the mailto link so the WebView stays on the article, and
                // every other URL gets the default result.
                return if (MailTo.isMailTo(url)) {
                    url.sendEmailIntent(context)
                    true
                } else {
                    super.shouldOverrideUrlLoading(view, request)
                }
            }
        }
    }

    private fun applyBodyStyle() {
        // Indexes are positions in the styleable array with R.style.ArticleBody as the default;
        // getColorOrThrow throws if a color resolves to nothing, and the font size is truncated to
        // whole pixels before conversion to dp.
        context.obtainStyledAttributes(attributes, ResourceStyleables.LunaUIArticleBody, defStyle, R.style.ArticleBody).apply {
            bodyProps.textColor = toHexString(getColorOrThrow(4))
            bodyProps.backgroundColor = toHexString(getColorOrThrow(0))
            bodyProps.letterSpacing = getDimension(2, 0f)
            bodyProps.lineSpacing = getFloat(3, 0f)
            // A missing font family becomes an empty string, which toCssProps then omits.
            bodyProps.fontFamily = getString(1) ?: ""
            bodyProps.fontSize = pixelToDp(getDimension(5, 0f).toInt())
        }.recycle()
    }

    private fun applyHeaderStyle() {
        // Only the header text color is set, so the other header props keep their defaults and add
        // nothing to the h2 rule.
        context.obtainStyledAttributes(attributes, ResourceStyleables.LunaUIArticleHeader, defStyle, R.style.ArticleHeader).apply {
            headerProps.textColor = toHexString(getColorOrThrow(0))
        }.recycle()
    }
}
