/*
 * Hosts one Luna page as a modal activity. The page is described by a PageLoadRequest carried in
 * the intent extra. It is shown through PageNavigator2 using a fragment from the subclass's
 * createPageFragment. The companion start() builds the intent action from the device type and the
 * page type, so a player page, a phone page or another page each resolves to its own modal
 * activity. Back presses go first to the toolbar, then the navigator, then the shared BackHandler,
 * then the default activity behaviour.
 */
package com.veltavo.luna.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.annotation.LayoutRes
import com.veltavo.common.activity.root
import com.veltavo.luna.BaseToolbarActivity
import com.veltavo.luna.R
import com.veltavo.luna.di.KoinComponent
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.di.isPhoneQualifier
import com.veltavo.luna.features.navigation.back.BackHandler
import com.veltavo.luna.features.navigation.back.BackPressHandler
import com.veltavo.luna.presentation.navigation.PageNavigator2
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.utils.findViewOfType
import org.koin.core.inject

/**
 * Subclasses supply the page fragment and may override the layout, the back flag and the
 * navigator.
 */
internal abstract class LunaModalActivity :
        BaseToolbarActivity<LunaModalActivityToolbar>(),
        KoinComponent,
        BackPressHandler {

    override fun getBackNavigationMode() = BackPressHandler.BackNavigationMode.Modal

    open val isBackEnabled = true

    @LayoutRes
    open fun getLayoutId() = R.layout.activity_luna_modal

    /**
     * Because this is lazy, isBackEnabled is read only on first use, so an override of
     * isBackEnabled is seen here.
     */
    open val navigator: PageNavigator2 by lazy {
        PageNavigator2(supportFragmentManager, R.id.luna_modal_container, isBackEnabled)
    }

    private val backNavigator: BackHandler by inject()

    /**
     * This is read from the current intent on every access, so it changes after setIntent. It
     * throws if the extra is missing.
     */
    private val pageLoadRequest: PageLoadRequest
        get() = intent.getParcelableExtra<PageLoadRequest>(PAGE_LOAD_REQUEST)!!

    abstract fun createPageFragment(): LunaPageLoaderBaseFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())

        root.findViewOfType(LunaModalActivityToolbar::class.java)?.let { toolbar ->
            this.toolbar = toolbar
            // Only subclasses of the toolbar become the support action bar; the plain base toolbar
            // is kept only as the field.
            if (toolbar::class != LunaModalActivityToolbar::class) {
                setSupportActionBar(toolbar)
            }
        }

        // On recreation the fragment manager restores the existing page, so opening it again would
        // add a duplicate.
        if (savedInstanceState == null) {
            openPage()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // This must come before openPage, which reads the request from getIntent.
        setIntent(intent)

        openPage()
    }

    override fun onBackPressed() {
        if (toolbar?.handleBackPress() != true) {
            // The lambda runs only when the navigator does not consume the back press itself.
            navigator.handleBackPress {
                if (backNavigator.handleBackPressed(this).not()) {
                    super.onBackPressed()
                }
            }
        }
    }

    fun openPage() {
        navigator.showPage(pageLoadRequest) {
            createPageFragment()
        }
    }

    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)

        // A player page finishes itself when it starts a page that is not a player page.
        val removeActivityFromStack = intent
                ?.getParcelableExtra<PageLoadRequest>(PAGE_LOAD_REQUEST)
                ?.isPlayerPage()
                ?: false
        // A missing flag counts as true, and so does a null intent.
        if (intent == null ||
                intent.getBooleanExtra(
                        REMOVE_LATEST_ACTIVITY_FROM_BACKSTACK,
                        true
                )
        ) {
            val isPlayerPage = pageLoadRequest.isPlayerPage()
            // Example: this activity shows a player page and starts a non-player page, so
            // removeActivityFromStack is false and this activity finishes. If the new page is also
            // a player page, the activity stays.
            if (isPlayerPage && !removeActivityFromStack) {
                finish()
            }
        }
    }

    companion object {
        const val PAGE_LOAD_REQUEST = "LunaModalActivity.PAGE_LOAD_REQUEST"
        const val REMOVE_LATEST_ACTIVITY_FROM_BACKSTACK =
                "LunaModalActivity.REMOVE_LATEST_ACTIVITY_FROM_BACKSTACK"

        // Intent action of the modal activity for the page and device type.
        fun getModalAction(packageName: String, isPhone: Boolean, isPlayer: Boolean): String =
                "$packageName.modal${if (isPlayer) "-player" else if (isPhone) "-portrait" else ""}"

        /**
         * Example of the action: for package "a.b" on a phone with a non-player page, the action
         * is "a.b.modal-portrait". A player page gives "-player" whatever the device type.
         */
        fun start(context: Context, pageLoadRequest: PageLoadRequest) {
            val isPhone = LunaKoinContext.getKoin().get<Boolean>(isPhoneQualifier())
            val intent = Intent(getModalAction(context.packageName, isPhone, pageLoadRequest.isPlayerPage()))
            intent.setPackage(context.packageName)
            intent.putExtra(PAGE_LOAD_REQUEST, pageLoadRequest)
            // Outside an activity (the feature's own context) a page can only start in a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            // For non-player pages, an existing activity for that action is brought to the front
            // instead of a new one being stacked; it then receives the new request in onNewIntent.
            if (!pageLoadRequest.isPlayerPage()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            context.startActivity(intent)
        }
    }
}
