/*
 * Base for modal screens. It inflates layoutResId, finds the modal toolbar, and shows the page
 * named by the intent's PageLoadRequest extra in the fragment holder. ModalPageLauncher shows the
 * page, and the subclass's createPageFragment builds it. Back presses go to the toolbar first.
 * Starting another activity while this one shows a player page finishes this one, unless the new
 * intent also targets a player page. createIntent builds intents that carry the request under the
 * shared extra key.
 */
package com.veltavo.tve.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.veltavo.ahcgo.R
import com.veltavo.common.activity.root
import com.veltavo.luna.BaseToolbarActivity
import com.veltavo.luna.features.navigation.back.BackPressHandler
import com.veltavo.luna.presentation.LunaActivityToolbarBase
import com.veltavo.luna.presentation.LunaModalActivityToolbar
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.utils.findViewOfType

abstract class BaseModalActivity : BaseToolbarActivity<LunaModalActivityToolbar>(), BackPressHandler {

    open val layoutResId: Int
        get() = R.layout.activity_luna_modal_page
    open val activity: Activity
        get() = this
    open val allowBackStackNavigation: Boolean = true
    /**
     * Because of lazy, the launcher is built on first access, so allowBackStackNavigation is read
     * then, with any subclass override in effect.
     */
    open val fragmentHost: ModalPageLauncher by lazy {
        ModalPageLauncher(
            supportFragmentManager,
                R.id.lunaModalFragmentHolder,
                allowBackStackNavigation
            )
    }
    override fun getBackNavigationMode(): BackPressHandler.BackNavigationMode =
        BackPressHandler.BackNavigationMode.Modal

    /**
     * Read from the current intent on every access, so after setIntent it returns the new request;
     * it is null when the extra is missing.
     */
    private val pageLoadRequest: PageLoadRequest?
        get() = intent.getParcelableExtra(PAGE_LOAD_REQUEST_EXTRA)

    override fun onBackPressed() {
        // let the toolbar handle back first, otherwise fall back to the default behaviour
        val toolbar: LunaActivityToolbarBase? = this.toolbar
        // A missing toolbar means back goes straight to the default handling.
        if (toolbar == null || !toolbar.handleBackPress()) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutResId)

        // This searches the view tree under root. If no modal toolbar is found, the toolbar
        // property stays unset and no navigation click handler is installed.
        val toolbar: LunaModalActivityToolbar? = root.findViewOfType(LunaModalActivityToolbar::class.java)

        toolbar?.let {
            this.toolbar = it
            // Exact class comparison: only subclasses of LunaModalActivityToolbar become the
            // support action bar; the base class itself is skipped.
            if (it::class != LunaModalActivityToolbar::class) {
                setSupportActionBar(toolbar)
            }
            // Tapping navigation configures the action bar, then finishes whatever activity
            // returns.
            toolbar.setNavigationOnClickListener {
                configureToolbar()
                activity.finish()
            }
        }
        // On recreation, the FragmentManager restores the earlier fragment, so loading here again
        // would replace it with a duplicate page.
        if (savedInstanceState == null) {
            loadPageFromIntent()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // This must come before loading, because pageLoadRequest reads getIntent(); without it the
        // previous request would be shown again.
        setIntent(intent)
        loadPageFromIntent()
    }

    private fun loadPageFromIntent() {
        // With no request extra, nothing is shown.
        pageLoadRequest?.let {
            fragmentHost.showPage(it) { createPageFragment() }
        }
    }

    // creates the fragment that renders the requested page
    abstract fun createPageFragment(): LunaPageLoaderBaseFragment

    /**
     * If an overridden activity is not a BaseModalActivity, or it has no support action bar,
     * nothing is configured.
     */
    private fun configureToolbar() {
        (activity as? BaseModalActivity)?.supportActionBar?.run {
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            setTitle(R.string.my_list)
        }
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        // This is true only when the new intent carries a request for a player page; a null intent
        // or a missing extra gives false.
        val isLauncherActivity = intent?.getParcelableExtra<PageLoadRequest>(
            PAGE_LOAD_REQUEST_EXTRA
        )?.isPlayerPage() ?: false
        // Example: on a player page, starting a non-player screen finishes this activity, while
        // starting another player page keeps it open.
        if (pageLoadRequest?.isPlayerPage() == true && !isLauncherActivity) {
            finish()
        }
    }

    companion object {
        /**
         * The same key is written by createIntent and read by pageLoadRequest.
         */
        const val PAGE_LOAD_REQUEST_EXTRA = "LunaModalActivity.PAGE_LOAD_REQUEST"

        /**
         * ofClass chooses which concrete modal subclass is launched.
         */
        fun <T : BaseModalActivity> createIntent(
            ofClass: Class<T>,
            context: Context,
            pageLoadRequest: PageLoadRequest
        ) = Intent(context, ofClass)
            .putExtra(PAGE_LOAD_REQUEST_EXTRA, pageLoadRequest)
    }
}
