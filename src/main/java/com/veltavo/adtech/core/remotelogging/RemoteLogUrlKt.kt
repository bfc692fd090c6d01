package com.veltavo.adtech.core.remotelogging

import com.veltavo.adtech.common.UrlSource
import java.net.MalformedURLException
import java.net.URL

/**
 * Split UrlSource into Pair of host and path string. If the url can't be parsed, the whole value is used as host and the path is empty.
 */
fun UrlSource.splitUrl(): Pair<String, String> {
    // Any string that URL cannot parse falls back to being returned whole as the host.
    return try {
        val url = URL(this.url)
        Pair(url.host, url.path)
    } catch (e: MalformedURLException) {
        // Example: "not a url" yields Pair("not a url", "").
        Pair(this.url, "")
    }
}
