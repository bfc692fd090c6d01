/*
 * Activity base that holds an optional toolbar and destroys it before running the activity's own
 * teardown.
 */
package com.veltavo.luna

import com.veltavo.luna.presentation.BaseActivity
import com.veltavo.luna.presentation.LunaActivityToolbarBase

abstract class BaseToolbarActivity<T : LunaActivityToolbarBase> : BaseActivity() {

    var toolbar: T? = null

    override fun onDestroy() {
        toolbar?.destroy()
        super.onDestroy()
    }
}
