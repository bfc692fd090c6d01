package com.veltavo.luna.mobile.presentation

import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.presentation.LunaBaseBackstackHolderFragment
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment

/** One tab's page stack in LunaMainActivity; its pages are the fragment registered in Luna's graph. */
class LunaTabFragment : LunaBaseBackstackHolderFragment() {
    override fun createPageFragment(): LunaPageLoaderBaseFragment = LunaKoinContext.getKoin().get()
}
