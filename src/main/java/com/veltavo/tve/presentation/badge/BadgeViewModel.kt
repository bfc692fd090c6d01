/*
 * Reads the badging flag from the use case once, at construction, and exposes it read-only.
 */
package com.veltavo.tve.presentation.badge

import androidx.lifecycle.ViewModel

class BadgeViewModel(private val badgingUseCase: BadgingUseCase) : ViewModel() {

    val isBadgeEnabled: Boolean
        get() = badgeEnabled

    private val badgeEnabled: Boolean = badgingUseCase.isBadgingEnabled()
}
