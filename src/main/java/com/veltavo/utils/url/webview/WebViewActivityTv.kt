package com.veltavo.utils.url.webview

/**
 * The web view page started in TV UI mode.
 */
class WebViewActivityTv : WebViewActivity()
