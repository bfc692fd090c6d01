package com.veltavo.sonicclient.headers

import java.util.concurrent.ConcurrentHashMap

/**
 * Extra headers added to every request of one client; callers may change them at any time.
 */
class RequestHeaders2 {
    private val headers = ConcurrentHashMap<String, String>()

    operator fun set(name: String, value: String) {
        headers[name] = value
    }

    fun remove(name: String) {
        headers.remove(name)
    }

    fun headers(): Map<String, String> = HashMap(headers)
}
