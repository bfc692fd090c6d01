package com.veltavo.luna.mobile.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelStoreOwner
import com.veltavo.luna.data.models.Page
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.features.ContentFeature
import com.veltavo.luna.features.MainNavigationFeature
import com.veltavo.luna.presentation.models.Failure
import com.veltavo.luna.presentation.models.PageFragmentArgs
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment
import com.veltavo.luna.presentation.pagerenderer.PageOwner
import com.veltavo.luna.presentation.viewmodel.PageViewModel
import com.veltavo.luna.templateengine.BaseTemplate
import com.veltavo.luna.templateengine.LunaPageView
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.luna.templateengine.PageRenderState
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.koin.getViewModel

/**
 * The page fragment Luna's navigators push (registered in Luna's graph): PageViewModel loads the
 * page its arguments name, and the page factory registered for the page's component renders it.
 * A page the rendered page asks for (an item clicked) opens through Luna's navigation; the page
 * view's other render events set the view model's screen state, and its components are published
 * in [components] each time they are submitted.
 */
class LunaPageFragment : LunaPageLoaderBaseFragment(), PageOwner {

    private val viewModel: PageViewModel by lazy {
        LunaKoinContext.getKoin().getViewModel(this, PageViewModel::class, null, null)
    }

    private var pageView: LunaPageView? = null
    private var pageRequests: Disposable? = null
    private var pageLoad: Pair<PageLoadRequest, Boolean>? = null
    private var refreshOnTabChange = false
    private var errorOverlay: View? = null

    /** The components the page view submits, each time it submits them. */
    val components = MutableLiveData<List<BaseTemplate>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = PageFragmentArgs.fromBundle(requireArguments())
        viewModel.getPageLoadEvent().observe(viewLifecycleOwner) { load ->
            pageLoad = load
            viewModel.loadPage()
        }
        viewModel.getCurrentPage().observe(viewLifecycleOwner) { page -> render(view as ViewGroup, page) }
        viewModel.getErrorState().observe(viewLifecycleOwner) { failure -> showError(view as ViewGroup, failure) }
        viewModel.startPageLoad(args.pageLoadRequest, args.autoFocusContent, args.preloadedPage, false, false)
    }

    private fun render(container: ViewGroup, page: Page) {
        val (request, forceWholePageRefresh) = pageLoad ?: return
        val view = pageView ?: viewModel.getPageComponent(page.component?.id ?: "page")
            ?.createPage(container, this)
            ?.also { pageView = it; it.handOnPageRequests(); it.publishComponents() }
        view?.refreshPage(request, page, forceWholePageRefresh)
    }

    /** A failed load shows the app's error overlay over the page; its retry loads the page again. */
    private fun showError(container: ViewGroup, failure: Failure) {
        errorOverlay?.let(container::removeView)
        errorOverlay = failure.takeUnless { it == Failure.Empty }?.let {
            LunaKoinContext.getKoin().get<ContentFeature>().contentStore.createErrorOverlay(container, it) { viewModel.requestPageLoad() }
        }?.also(container::addView)
    }

    private fun LunaPageView.handOnPageRequests() {
        pageRequests = observePageLoadEvents().subscribe { event ->
            if (event is PageRenderState.NewPageLoadRequest) {
                LunaKoinContext.getKoin().get<MainNavigationFeature>().openPage(event.pageLoadRequest, requireActivity())
            } else {
                this@LunaPageFragment.viewModel.handlePlayerEvent(event)
            }
        }
    }

    private fun LunaPageView.publishComponents() {
        viewLifecycleOwner.lifecycleScope.launch { componentsFlow().collect { components.value = it } }
    }

    override fun onDestroyView() {
        pageRequests?.dispose()
        pageView = null
        super.onDestroyView()
    }

    override fun onPageShown() {
        if (refreshOnTabChange) refreshPage()
    }

    override fun refreshPage() {
        viewModel.requestPageLoad(forceWholePageRefresh = true)
    }

    override fun reloadOnTabChange(refreshPageOnTabChange: Boolean) {
        refreshOnTabChange = refreshPageOnTabChange
    }

    override fun getViewModelStoreOwner(): ViewModelStoreOwner = this

    override fun getLifecycleOwner(): LifecycleOwner = viewLifecycleOwner
}
