/*
 * Inflates the settings layout, binds it to the view model and hands every click back to the view
 * model. It then shows whatever the view model sends out: the links as the settings list, and
 * navigation events as toasts, activity starts, a main-tab switch or a My List page. Every
 * observer is tied to viewLifecycleOwner, so it is dropped when the view is destroyed and added
 * again when the view is recreated.
 */
package com.veltavo.tve.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.veltavo.ahcgo.R
import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.features.MainNavigationTabSwitchParams
import com.veltavo.tve.databinding.FragmentSettingsBinding
import com.veltavo.tve.domain.model.NavigationEvent
import com.veltavo.tve.extensions.showMessageToast
import com.veltavo.tve.presentation.MyListNavigatorHolder
import com.veltavo.tve.presentation.activities.AboutActivity
import com.veltavo.tve.presentation.activities.WebViewActivity
import com.veltavo.tve.presentation.components.linkmenu.LinkButtonAdapter
import com.veltavo.tve.presentation.viewmodel.AccountMenuViewModel
import org.koin.android.ext.android.get
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The account tab of the bottom navigation (DefaultNavItemsProvider): the settings screen bound to
 * [AccountMenuViewModel], with its links in the settings list; the menu's navigation events open the
 * about, web-link and My List screens, the home tab or a message.
 */
class AccountFragment : Fragment() {

    private val viewModel: AccountMenuViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSettingsBinding.inflate(inflater, container, false)
        // Without a lifecycle owner, the layout's LiveData expressions would not update after the
        // first bind.
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        // Clicks on a link row go straight back to the view model; the adapter holds no click
        // logic of its own.
        val links = LinkButtonAdapter(viewModel::onLinkClicked)
        binding.settingsList.layoutManager = LinearLayoutManager(requireContext())
        binding.settingsList.adapter = links
        // Each new links list is passed to the adapter's submitList, so the view model alone
        // decides what the list shows.
        viewModel.getLinks().observe(viewLifecycleOwner, links::submitList)
        binding.primaryButton.setOnClickListener { viewModel.showAuthFlow(requireContext(), viewLifecycleOwner) }
        binding.secondaryButton.setOnClickListener { viewModel.performLogout(requireContext()) }
        // Each navigation event is handled on the main thread while the view exists; events
        // emitted when there is no view are not seen by this observer.
        viewModel.getNavigationEvents().observe(viewLifecycleOwner, ::onNavigationEvent)
        return binding.root
    }

    private fun onNavigationEvent(event: NavigationEvent) {
        when (event) {
            is NavigationEvent.ShowMessage -> requireContext().showMessageToast(event.messageId)
            NavigationEvent.LogoutFailed -> requireContext().showMessageToast(R.string.logout_failed)
            // LunaInitializer is looked up in Koin for each event instead of being kept as a
            // field.
            NavigationEvent.NavigateHome -> get<LunaInitializer>().featureConfig.switchMainTab(MainNavigationTabSwitchParams(0, true))
            is NavigationEvent.OpenWebLink -> WebViewActivity.start(requireActivity(), event.webLink)
            NavigationEvent.OpenAbout -> AboutActivity.start(requireActivity())
            is NavigationEvent.OpenPage -> MyListNavigatorHolder.navigator.navigateToPage(requireActivity(), event.path, 0)
        }
    }
}
