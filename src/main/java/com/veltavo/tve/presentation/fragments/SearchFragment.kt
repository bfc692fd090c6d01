package com.veltavo.tve.presentation.fragments

import androidx.fragment.app.Fragment

/**
 * The search tab of the bottom navigation (DefaultNavItemsProvider).
 */
class SearchFragment : Fragment()
