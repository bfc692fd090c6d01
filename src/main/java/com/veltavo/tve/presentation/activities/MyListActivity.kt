package com.veltavo.tve.presentation.activities

import android.app.Activity
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.tve.presentation.BaseModalActivity

/**
 * Modal activity showing the My List pages (MyListNavigatorHolder opens it).
 */
class MyListActivity : BaseModalActivity() {

    /** My List's page is the activity's only page: back closes the activity, not the page. */
    override val allowBackStackNavigation = false

    /** The page fragment that the host registers in Luna's graph, as PlayerModalActivity takes it. */
    override fun createPageFragment(): LunaPageLoaderBaseFragment = LunaKoinContext.getKoin().get()

    companion object {
        fun start(context: Activity, pageLoadRequest: PageLoadRequest) {
            context.startActivity(createIntent(MyListActivity::class.java, context, pageLoadRequest))
        }
    }
}
