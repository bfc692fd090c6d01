package com.veltavo.tve.presentation.fragments

import androidx.fragment.app.Fragment

/**
 * The account tab of the bottom navigation (DefaultNavItemsProvider).
 */
class AccountFragment : Fragment()
