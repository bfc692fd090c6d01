/*
 * Supplies onboarding screen content: channel entries with icons and accessibility titles, plus a
 * welcome header and body. Channel entries come from the link collection whose alias is read from
 * the features config. On any error the result falls back to bundled drawable icons paired with
 * bundled accessibility names, after the error is logged and reported as a no-content event. The
 * welcome header and body are read synchronously from the same config and wrapped in a Single.
 */
package com.veltavo.tve.domain.usecases

import android.content.Context
import com.veltavo.ahcgo.R
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.tve.data.repositories.ContentRepository
import com.veltavo.tve.domain.model.ChannelIcon
import com.veltavo.tve.domain.model.OnboardingChannel
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventListener
import com.veltavo.tve.eventmanager.componenteventtriggers.NoContentErrorEventModel
import io.reactivex.Single
import timber.log.Timber

/**
 * UseCase responsible for retrieving the icons for the channels displayed on the onboarding screen.
 *
 */
class OnboardingChannelsUseCase(
    private val context: Context,
    private val contentRepository: ContentRepository,
    private val getConfigUseCase: ConfigStore,
    private val errorEventTracker: ErrorEventListener
) {

    /**
     * Get icons for the channels that are listed on the onboarding screen.
     */
    fun getChannelIcons(): List<Int> {
        // Reads drawable IDs from the bundled typed array, in array order, for use by the error
        // fallback.
        return context.resources.obtainTypedArray(R.array.onboarding_channel_icons).run {
            val icons = mutableListOf<Int>()
            for (i in 0 until length()) {
                // Entries that are not resource references fall back to the TLC onboarding channel
                // drawable, so the list length always matches the array length.
                icons += getResourceId(i, R.drawable.tlc_onboarding_channel_icon)
            }
            // A typed array must be recycled after use, so the list is fully built before this
            // call and the array is not touched afterwards.
            recycle()
            icons
        }
    }

    /**
     * Get onboarding channels for the channels that are listed on the onboarding screen,
     * falling back to the bundled icons on error.
     */
    fun getOnboardingChannels(): Single<List<OnboardingChannel>> {
        val networkIcons = getConfigUseCase.getFeaturesConfig()?.welcomePage?.networkIcons
        // A missing alias becomes an empty string instead of a null argument. Errors from the
        // source or from the mapping are turned into the bundled fallback list, so the Single does
        // not fail.
        return Single.fromPublisher(contentRepository.observeLinkAlias(networkIcons.orEmpty()))
            .map { collection ->
                collection.items
                    .filter { it.image != null }
                    .map { linkItem ->
                        OnboardingChannel(
                            linkItem.image?.accessibilityTitle ?: "",
                            ChannelIcon.Url(linkItem.image?.src ?: "")
                        )
                    }
            }
            .onErrorReturn { error -> onChannelsError(error) }
    }

    /**
     * Logs, reports, then builds channels from local resources, so the onboarding screen still
     * gets entries when the network list cannot be loaded.
     */
    private fun onChannelsError(throwable: Throwable): List<OnboardingChannel> {
        Timber.e(throwable)
        reportError(throwable)
        val iconResIds = getChannelIcons()
        val contentDescriptions = context.resources.getStringArray(
            R.array.onboarding_channel_icons_accessibility_names
        ).toList()
        // zip stops at the shorter list, so 5 icons and 4 names give 4 channels and the unmatched
        // icon is dropped.
        return iconResIds.zip(contentDescriptions) { iconResId, contentDescription ->
            OnboardingChannel(contentDescription, ChannelIcon.Resource(iconResId))
        }
    }

    private fun reportError(throwable: Throwable) {
        val model = NoContentErrorEventModel(
            actionType = ErrorPayload.ActionType.INTERNAL,
            message = throwable.message.orEmpty()
        )
        errorEventTracker.onContentNotFound(
            errorEvent = model
        )
    }

    /**
     * Get welcome header from the welcome page config.
     */
    fun getWelcomeHeader(): Single<OnboardingState> {

        // A missing config, welcome page or field gives an empty title or body rather than an
        // error.
        val title = getConfigUseCase.getFeaturesConfig()?.welcomePage?.welcomeHeaderTitle.orEmpty()
        val body = getConfigUseCase.getFeaturesConfig()?.welcomePage?.welcomeBodyMessage.orEmpty()

        return Single.just(OnboardingState(title, body))
    }
}
