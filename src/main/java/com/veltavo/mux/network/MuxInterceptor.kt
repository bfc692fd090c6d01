package com.veltavo.mux.network

import okhttp3.d0
import okhttp3.u
import okhttp3.w

class MuxInterceptor : w {

    /**
     * Copied into every outgoing request, so changes apply to later requests.
     */
    val headers = mutableMapOf<String, String>()

    /**
     * Headers are rebuilt from the map on each call, replacing those on the incoming request.
     */
    override fun a(chain: w.a): d0 = chain
        .request()
        .i()
        .c(okhttp3.d.p)
        .g(buildHeaders())
        .j("Authorization")
        .b()
        .let(chain::a)

    private fun buildHeaders() = u
        .a()
        .apply { headers.forEach { a(it.key, it.value) } }
        .e()

    companion object
}
