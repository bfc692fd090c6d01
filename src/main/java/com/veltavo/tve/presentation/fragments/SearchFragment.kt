package com.veltavo.tve.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.Fragment
import com.veltavo.ahcgo.R
import com.veltavo.luna.di.LunaKoinContext
import com.veltavo.luna.mobile.presentation.LunaPageFragment
import com.veltavo.luna.presentation.models.PageFragmentArgs
import com.veltavo.luna.presentation.pagerenderer.LunaPageLoaderBaseFragment
import com.veltavo.luna.presentation.viewmodel.PageViewModel
import com.veltavo.luna.templateengine.PageLoadRequest
import com.veltavo.tve.databinding.FragmentSearchBinding
import com.veltavo.tve.presentation.viewmodel.SearchViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.androidx.viewmodel.koin.getViewModel

/**
 * The search tab of the bottom navigation (DefaultNavItemsProvider): the search bar's text goes to
 * [SearchViewModel], and the page it asks for (the landing page, or the results page with the query)
 * shows in the results container as Luna's page fragment, whose load state and components go back
 * to the view model (a query without results brings the landing page back).
 */
class SearchFragment : Fragment() {

    private val viewModel: SearchViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSearchBinding.inflate(inflater, container, false)
        viewModel.loadSucceeded.observe(viewLifecycleOwner) { showPage(viewModel.pageLandingRequest) }
        viewModel.observePageRequest().observe(viewLifecycleOwner, ::showPage)
        viewModel.observeSearchInProgress().observe(viewLifecycleOwner) { binding.progressBarSearch.isVisible = it }
        viewModel.observeLoadFailed().observe(viewLifecycleOwner) {
            binding.searchErrorText.setText(R.string.search_error)
            binding.searchErrorText.isVisible = true
            viewModel.trackError(getString(R.string.search_error))
        }
        binding.searchBar.binding.searchTextView.doAfterTextChanged { viewModel.onQueryChanged(it?.toString().orEmpty()) }
        viewModel.loadSearchTarget()
        return binding.root
    }

    private fun showPage(request: PageLoadRequest) {
        val page = LunaKoinContext.getKoin().get<LunaPageLoaderBaseFragment>()
        page.arguments = PageFragmentArgs(request.copy(contentFiltersMap = request.contentFiltersMap.toMutableMap())).toBundle()
        childFragmentManager.beginTransaction().replace(R.id.fragment_container, page).commitNow()
        LunaKoinContext.getKoin().getViewModel(page, PageViewModel::class, null, null).getScreenState().observe(page, viewModel::onPageLoadState)
        (page as? LunaPageFragment)?.components?.observe(page, viewModel::onComponentsLoaded)
    }
}
