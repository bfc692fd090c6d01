package com.veltavo.tve.domain.usecases

/**
 * The onboarding screen's welcome header: its title and body text.
 */
data class OnboardingState(
    val welcomeHeaderTitle: String,
    val welcomeBodyMessage: String
)
