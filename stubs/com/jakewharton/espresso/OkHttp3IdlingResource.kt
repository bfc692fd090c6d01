// Stand-in for com.jakewharton.espresso:okhttp3-idling-resource (the served 1.0.0 implements the pre-AndroidX support IdlingResource, which androidx IdlingRegistry does not accept): idle while the client's dispatcher runs no call.
package com.jakewharton.espresso

import androidx.test.espresso.IdlingResource
import okhttp3.Dispatcher
import okhttp3.OkHttpClient

class OkHttp3IdlingResource private constructor(
    private val name: String,
    private val dispatcher: Dispatcher
) : IdlingResource {

    @Volatile
    private var callback: IdlingResource.ResourceCallback? = null

    init {
        dispatcher.idleCallback = Runnable { callback?.onTransitionToIdle() }
    }

    override fun getName(): String = name

    override fun isIdleNow(): Boolean {
        val idle = dispatcher.runningCallsCount() == 0
        if (idle) callback?.onTransitionToIdle()
        return idle
    }

    override fun registerIdleTransitionCallback(callback: IdlingResource.ResourceCallback?) {
        this.callback = callback
    }

    companion object {
        @JvmStatic
        fun create(name: String, client: OkHttpClient): OkHttp3IdlingResource =
            OkHttp3IdlingResource(name, client.dispatcher)
    }
}
