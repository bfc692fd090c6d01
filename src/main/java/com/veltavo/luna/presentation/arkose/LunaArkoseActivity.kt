/*
 * Hosts the Arkose fragment in a container built in code and turns the fragment's outcome into
 * this activity's result. The fragment calls finishWithToken or finishWithError, and each one sets
 * the result before finish() so that the caller receives it.
 */
package com.veltavo.luna.presentation.arkose

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.veltavo.luna.presentation.BaseActivity

/**
 * Shows the Arkose challenge page (LunaArkoseFragment) and returns its token as the result
 * ([EXTRA_TOKEN]) or, on failure, its error ([EXTRA_ERROR]).
 */
class LunaArkoseActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val container = FrameLayout(this).apply { id = CONTAINER_ID }
        setContentView(container)
        // The fragment is added only on first creation, because after recreation the fragment
        // manager restores it on its own and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(CONTAINER_ID, LunaArkoseFragment()).commit()
        }
    }

    internal fun finishWithToken(token: String) {
        setResult(RESULT_OK, Intent().putExtra(EXTRA_TOKEN, token))
        finish()
    }

    internal fun finishWithError(error: String) {
        // An error comes back with RESULT_CANCELED, so callers must read EXTRA_ERROR from the data
        // to learn why.
        setResult(RESULT_CANCELED, Intent().putExtra(EXTRA_ERROR, error))
        finish()
    }

    companion object {
        const val EXTRA_TOKEN = "LunaArkoseActivity.TOKEN"
        const val EXTRA_ERROR = "LunaArkoseActivity.ERROR"
        /**
         * A fixed id is given to the container built in code, so the fragment can be added into it
         * and restored into it after recreation.
         */
        private const val CONTAINER_ID = 0x0A7C05E
    }
}
