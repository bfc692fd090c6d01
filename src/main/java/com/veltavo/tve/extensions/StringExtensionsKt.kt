package com.veltavo.tve.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.MailTo
import android.net.Uri
import android.webkit.WebView
import com.veltavo.common.isNotNull
import com.veltavo.tve.ui.components.utils.AccessibilityUtils
import timber.log.Timber

fun String.hasQueryParameter(queryParameter: String): Boolean =
    Uri.parse(this).queryParameterNames.run {
        // Parses the string as a Uri on each call, so a URL without a query gives false.
        isNotEmpty() && contains(queryParameter)
    }

fun String.getQueryParameterOrEmpty(queryParameter: String): String =
    Uri.parse(this).getQueryParameter(queryParameter) ?: ""

fun String.openIntentUrl(context: Context, webView: WebView?): Boolean {
    try {
        // Only activities accepting the BROWSABLE category can match. Clearing the component and
        // selector stops the link from naming a specific target.
        val intent = Intent.parseUri(this, Intent.URI_INTENT_SCHEME)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.component = null
        intent.selector = null
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
            return true
        }

        // When nothing resolves, the browser_fallback_url extra is loaded in the WebView. The
        // method returns true whenever that extra exists, even with no WebView.
        val fallbackUrl = intent.getStringExtra("browser_fallback_url")
        fallbackUrl?.let { webView?.loadUrl(it) }
        if (fallbackUrl != null) return true
    } catch (e: Exception) {
        Timber.d("Can't resolve intent:// $e")
    }
    return false
}

fun String.openInGoogleDocsViewer(webView: WebView?): Boolean {
    return try {
        // The string is URL-encoded so it survives as the url parameter of the viewer page.
        webView?.loadUrl("https://drive.google.com/viewerng/viewer?embedded=true&url=${Uri.encode(this)}")
        true
    } catch (e: Exception) {
        Timber.d("Link cannot be opened/ $e")
        false
    }
}

/**
 * @return whether or not the string is a number.
 */
fun String.isNumeric(): Boolean {
    // Returns true only when no character is a non-digit, so an empty string also counts as
    // numeric.
    return !any { !Character.isDigit(it) }
}

fun String.isPersonalizedAiRail(): Boolean =
    this.contains("personalized-ai-rail")

fun String.openInBrowser(activity: Activity?) {
    activity?.let {
        val intent = AccessibilityUtils.buildViewIntent(this)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        AccessibilityUtils.startActivitySafely(intent, it)
    }
}

fun String.openInChrome(activity: Activity?) {
    activity?.let {
        val intent = AccessibilityUtils.buildViewIntent(this)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Pins the intent to the package named here, so only that browser can handle it.
        intent.setPackage("com.android.chrome")
        AccessibilityUtils.startActivitySafely(intent, it)
    }
}

fun String.openUrl(activity: Activity?) {
    if (AccessibilityUtils.isChromeInstalled(activity)) {
        openInChrome(activity)
    } else {
        openInBrowser(activity)
    }
}

fun String.openAppOrPlayStore(activity: Activity?) {
    val pm = activity?.packageManager
    val intent = pm?.getLaunchIntentForPackage(this)

    activity?.apply {
        if (intent.isNotNull()) {
            startActivity(intent)
        } else {
            AccessibilityUtils.startActivitySafely(
                Intent(
                    AccessibilityUtils.buildViewIntent(
                        "market://details?id=${this@openAppOrPlayStore}"
                    )
                ),
                this
            )
        }
    }
}

fun String.orDefault(default: String) =
    this.ifEmpty { default }

/**
 * Each of ( ) / ; becomes a space, so "a/b;c" becomes "a b c".
 */
fun String.stripSpecialChars(): String = replace("[()/;]".toRegex(), " ")

fun String.sendEmailIntent(context: Context) {
    val mailTo = MailTo.parse(this)
    try {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            // A bare mailto: URI limits handlers to email apps, while the recipient, subject, cc
            // and body come from the parsed link.
            data = Uri.parse("mailto:")
            putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
            putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
            // EXTRA_CC expects an array of addresses, like EXTRA_EMAIL
            putExtra(Intent.EXTRA_CC, mailTo.cc?.let { arrayOf(it) })
            putExtra(Intent.EXTRA_TEXT, mailTo.body)
        }
        context.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
        Timber.d("No email client found ?? $e")
    }
}
