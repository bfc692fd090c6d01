package com.veltavo.tve.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.veltavo.tve.databinding.FragmentSettingsBinding
import com.veltavo.tve.presentation.viewmodel.AccountMenuViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The account tab of the bottom navigation (DefaultNavItemsProvider): the settings screen bound to
 * [AccountMenuViewModel].
 */
class AccountFragment : Fragment() {

    private val viewModel: AccountMenuViewModel by viewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = FragmentSettingsBinding.inflate(inflater, container, false)
        binding.lifecycleOwner = viewLifecycleOwner
        binding.setViewModel(viewModel)
        binding.primaryButton.setOnClickListener { viewModel.showAuthFlow(requireContext(), viewLifecycleOwner) }
        binding.secondaryButton.setOnClickListener { viewModel.performLogout(requireContext()) }
        return binding.root
    }
}
