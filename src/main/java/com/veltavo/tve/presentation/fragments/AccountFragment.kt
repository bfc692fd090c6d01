package com.veltavo.tve.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.veltavo.tve.databinding.FragmentSettingsBinding
import com.veltavo.tve.presentation.components.linkmenu.LinkButtonAdapter
import com.veltavo.tve.presentation.viewmodel.AccountMenuViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The account tab of the bottom navigation (DefaultNavItemsProvider): the settings screen bound to
 * [AccountMenuViewModel], with its links in the settings list.
 */
class AccountFragment : Fragment() {

    private val viewModel: AccountMenuViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSettingsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        val links = LinkButtonAdapter(viewModel::onLinkClicked)
        binding.settingsList.layoutManager = LinearLayoutManager(requireContext())
        binding.settingsList.adapter = links
        viewModel.getLinks().observe(viewLifecycleOwner, links::submitList)
        binding.primaryButton.setOnClickListener { viewModel.showAuthFlow(requireContext(), viewLifecycleOwner) }
        binding.secondaryButton.setOnClickListener { viewModel.performLogout(requireContext()) }
        return binding.root
    }
}
