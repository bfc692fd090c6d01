package com.veltavo.luna.mobile.presentation

import com.veltavo.luna.presentation.LunaModalActivity
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment

/**
 * The modal activity of the pages that are not player pages (the "modal" and "modal-portrait"
 * actions of LunaModalActivity).
 */
internal class PageModalActivity : LunaModalActivity() {

    /** The page fragment that the host registers in Luna's graph, as PlayerModalActivity takes it. */
    override fun createPageFragment(): LunaPageLoaderBaseFragment = getKoin().get()
}
