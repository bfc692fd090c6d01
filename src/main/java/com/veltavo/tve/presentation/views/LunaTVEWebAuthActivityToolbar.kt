/*
 * A toolbar whose page header close action finishes the hosting activity. The listener is set on
 * each attach, so a ModalPageHeader with id pageHeader must exist by then, and close does nothing
 * if no activity is found.
 */
package com.veltavo.tve.presentation.views

import android.content.Context
import android.util.AttributeSet
import com.veltavo.ahcgo.R
import com.veltavo.luna.presentation.LunaToolbarBase
import com.veltavo.tve.extensions.findActivity

class LunaTVEWebAuthActivityToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LunaToolbarBase(context, attrs, defStyleAttr) {
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewById<ModalPageHeader>(R.id.pageHeader).setOnClose(
            ModalPageHeader.OnCloseAction {
                context.findActivity()?.finish()
            }
        )
    }
}
