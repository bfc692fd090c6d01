package com.veltavo.tve.domain.model

/**
 * One channel icon of the onboarding screen, with the text read out for it.
 */
data class OnboardingChannel(
    val contentDescription: String,
    val icon: ChannelIcon
)

/**
 * Where a channel icon comes from: an image URL from the content server, or a bundled drawable.
 */
sealed class ChannelIcon {
    data class Url(val url: String) : ChannelIcon()
    data class Resource(val resId: Int) : ChannelIcon()
}
