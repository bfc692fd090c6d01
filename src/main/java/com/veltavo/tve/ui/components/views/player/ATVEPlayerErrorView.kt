/*
 * Shows player playback errors: each error code picks a title, a message and a button setup, and
 * every error shown through the show methods is also sent to an error event listener. setMessage
 * maps a code to one show*Error method, which fills the text through setTitle, setErrorMessage and
 * setButtonText and then calls reportError. setButtonState and setupButtonClickListener override
 * the base view's handling using the same code groups, so all three switches must be kept in step
 * when a code is added. Dependencies are injected through Koin, and the binding looks up child
 * views lazily, so its first use must come after the layout's children exist.
 */
package com.veltavo.tve.ui.components.views.player

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.StringRes
import com.veltavo.ahcgo.R
import com.veltavo.common.findActivityFromView
import com.veltavo.errors.ErrorView
import com.veltavo.luna.features.LoginFeature
import com.veltavo.luna.presentation.viewmodel.AuthLaunchMode
import com.veltavo.tve.databinding.ErrorViewBinding
import com.veltavo.tve.domain.usecases.CurrentProfileUseCase
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventListener
import com.veltavo.tve.eventmanager.componenteventtriggers.PlayerErrorEventModel
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.click.model.ClickEventPayload
import com.veltavo.tve.ui.components.utils.CmpSource
import com.veltavo.tve.ui.components.utils.ElementType
import com.veltavo.tve.ui.components.utils.ErrorPostfixType
import org.koin.core.KoinComponent
import org.koin.core.inject

class ATVEPlayerErrorView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ErrorView(context, attrs, defStyleAttr), KoinComponent {

    /**
     * ErrorViewBinding.bind(this) looks up the children of this view, and lazy delays that lookup
     * until the first access.
     */
    private val binding by lazy { ErrorViewBinding.bind(this) }
    private val eventManager: EventTracker by inject()
    /**
     * Not cached: isUserLoggedIn asks it again on every call, so button visibility follows the
     * profile at the moment of the call.
     */
    private val getUserLoginStateUseCase: CurrentProfileUseCase by inject()
    /**
     * Opens the web auth flow when the link TV provider button is clicked.
     */
    private val callbackHandler: LoginFeature.WebAuthLauncher by inject()
    private val errorEventTracker: ErrorEventListener by inject()

    /**
     * The target text is the retry button's current label, so whichever label showNonEntitledError
     * or setButtonState set last goes into the click event.
     */
    private fun trackLinkTvProviderClick() {
        eventManager.trackClick(
            ClickEventPayload(
                targetText = binding.errorRetry.text.toString(),
                element = ElementType.LINK_TV_PROVIDER.value,
                locationContainer = CmpSource.LOGIN.value
            )
        )
    }

    /**
     * Read by both "10000" paths to decide whether the link button is shown and wired.
     */
    fun isUserLoggedIn(): Boolean {
        val profile = getUserLoginStateUseCase.getCurrentProfile()
        return profile.isSignedIn()
    }

    /**
     * Makes the button visible even if an earlier state hid it, and moves focus to it.
     */
    private fun setButtonText(@StringRes buttonText: Int) {
        binding.errorRetry.run {
            visibility = VISIBLE
            text = context.getString(buttonText)
            requestFocus()
        }
    }

    private fun setErrorMessage(@StringRes message: Int) {
        binding.errorMessage.run {
            text = context.getString(message)
        }
    }

    /**
     * A null id clears the title text instead of leaving the previous title in place.
     */
    private fun setTitle(@StringRes title: Int?) {
        binding.errorTitle.text = title?.let { context.getString(title) }
    }

    /**
     * No title is set here; the concurrent streams title comes from setButtonState. The reported
     * name still uses that title string.
     */
    fun showConcurrentStreamsError(errorCode: String) {
        setErrorMessage(R.string.player_error_concurrent_streams_message)
        setButtonText(R.string.ok_button_text)
        reportError(
            errorCode = errorCode,
            errorName = context.getString(R.string.player_error_concurrent_streams_title),
            errorMessage = context.getString(R.string.player_error_concurrent_streams_message),
            postfixType = ErrorPostfixType.CONCURRENTSTREAMLIMIT
        )
    }

    /**
     * Callers resolve the strings from the same resources they display, so the reported name and
     * message match what the user sees.
     */
    fun reportError(
        errorCode: String,
        errorName: String,
        errorMessage: String,
        postfixType: ErrorPostfixType
    ) {
        errorEventTracker.onPlayerError(
            PlayerErrorEventModel(
                code = errorCode,
                name = errorName,
                message = errorMessage,
                postfixType = postfixType
            )
        )
    }

    fun showAuthenticationError(errorCode: String) {
        setTitle(R.string.player_error_not_found_title)
        setErrorMessage(R.string.player_error_login_message)
        reportError(
            errorCode = errorCode,
            errorName = context.getString(R.string.player_error_not_found_title),
            errorMessage = context.getString(R.string.player_error_login_message),
            postfixType = ErrorPostfixType.AUTHENTICATION
        )
    }

    /**
     * The geo message is shown as the title and reported as both name and message; the message
     * text is left unchanged.
     */
    fun showGeoBlockedError(errorCode: String) {
        setTitle(R.string.player_error_geo_blocking_message)
        reportError(
            errorCode = errorCode,
            errorName = context.getString(R.string.player_error_geo_blocking_message),
            errorMessage = context.getString(R.string.player_error_geo_blocking_message),
            postfixType = ErrorPostfixType.NETWORKCONNECTION
        )
    }

    fun showNetworkError(errorCode: String) {
        // Only this error hides the back button; the other show methods leave its visibility as it
        // is.
        binding.errorBackButton.visibility = View.GONE
        setTitle(R.string.player_network_error_title)
        setErrorMessage(R.string.player_network_error_message)
        reportError(
            errorCode = errorCode,
            errorName = context.getString(R.string.player_network_error_title),
            errorMessage = context.getString(R.string.player_network_error_message),
            postfixType = ErrorPostfixType.NETWORKCONNECTION
        )
    }

    fun showNonEntitledError(errorCode: String) {
        setTitle(R.string.player_error_not_found_title)
        setErrorMessage(R.string.player_non_entitled_video_error_message)
        // The label here is link_tv_provider_errorview, while setButtonState's "10000" case uses
        // link_tv_provider, so whichever of the two runs last decides the text.
        binding.errorRetry.run {
            text = context.getString(R.string.link_tv_provider_errorview)
            visibility = if (isUserLoggedIn()) View.VISIBLE else View.GONE
        }
        reportError(
            errorCode = errorCode,
            errorName = context.getString(R.string.player_error_not_found_title),
            errorMessage = context.getString(R.string.player_non_entitled_video_error_message),
            postfixType = ErrorPostfixType.AUTHORIZATION
        )
    }

    fun showNotFoundError(errorCode: String) {
        setTitle(R.string.player_error_not_found_title)
        setErrorMessage(R.string.player_error_not_found)
        reportError(
            errorCode = errorCode,
            errorName = context.getString(R.string.player_error_not_found_title),
            errorMessage = context.getString(R.string.player_error_not_found),
            postfixType = ErrorPostfixType.PLAYBACK
        )
    }

    fun showGenericError(errorCode: String) {
        setTitle(R.string.player_error_title)
        setErrorMessage(R.string.player_error_generic)
        reportError(
            errorCode = errorCode,
            errorName = context.getString(R.string.player_error_title),
            errorMessage = context.getString(R.string.player_error_generic),
            postfixType = ErrorPostfixType.PLAYBACK
        )
    }

    /**
     * "not.found" and concurrent streams buttons close the host activity, "10000" opens the login
     * flow only for signed-in users, and every other code keeps the base behaviour.
     */
    override fun setupButtonClickListener(errorCode: String) {
        when (errorCode) {
            "not.found",
            "concurrentstreams.exceeded" -> {
                binding.errorRetry.setOnClickListener { finishActivityOnClick(it) }
            }

            "10000" -> {
                // Signed-out users get the base listener, and both "10000" paths also hide the
                // button for them.
                if (isUserLoggedIn()) {
                    binding.errorRetry.setOnClickListener {
                        onLinkTvProviderClick(it)
                    }
                } else {
                    super.setupButtonClickListener(errorCode)
                }
            }

            else -> {
                super.setupButtonClickListener(errorCode)
            }
        }
    }

    private fun finishActivityOnClick(view: View) {
        // If no activity is found from the view, the click does nothing.
        findActivityFromView(view)?.finish()
    }

    private fun onLinkTvProviderClick(view: View) {
        // Tracked before launching, so the event records the label shown at click time.
        trackLinkTvProviderClick()
        callbackHandler.launch(view.context, AuthLaunchMode.AuthModeDefaults)
    }

    /**
     * Most known codes pass false to the base whatever showButton is. For example, showButton =
     * true with "network.error" still reaches the base as false. Only the fallback case forwards
     * showButton, and "10000" forwards the login state.
     */
    override fun setButtonState(showButton: Boolean, errorCode: String) {
        when (errorCode) {
            "not.found" -> {
                super.setButtonState(false, errorCode)
                setTitle(R.string.player_error_not_found_title)
                setErrorMessage(R.string.player_error_not_found)
            }
            "access.denied.missingpackage" -> {
                super.setButtonState(false, errorCode)
                setTitle(R.string.player_error_not_found_title)
                setErrorMessage(R.string.player_error_login_message)
            }
            "10000" -> {
                super.setButtonState(isUserLoggedIn(), errorCode)
                setTitle(R.string.player_error_not_found_title)
                setErrorMessage(R.string.player_non_entitled_video_error_message)
                // Runs after super so this view's visibility and label win over whatever the base
                // set.
                binding.errorRetry.run {
                    text = context.getString(R.string.link_tv_provider)
                    visibility = if (isUserLoggedIn()) View.VISIBLE else View.GONE
                }
            }
            "access.denied.geoblocked" -> {
                super.setButtonState(false, errorCode)
                setTitle(R.string.player_error_geo_blocking_message)
            }
            "concurrentstreams.exceeded" -> {
                // The base setButtonState is not called for this code; setButtonText makes the
                // button visible and focuses it instead.
                setTitle(R.string.player_error_concurrent_streams_title)
                setErrorMessage(R.string.player_error_concurrent_streams_message)
                setButtonText(R.string.ok_button_text)
            }
            "network.error", "11000", "30004" -> {
                super.setButtonState(false, errorCode)
                setTitle(R.string.player_network_error_title)
                setErrorMessage(R.string.player_network_error_message)
            }
            else -> {
                super.setButtonState(showButton, errorCode)
                setTitle(R.string.player_error_title)
                setErrorMessage(R.string.player_error_generic)
            }
        }
    }

    /**
     * The message argument is not used; the text always comes from resources chosen by the code.
     * For example, "30004" goes to showNetworkError and is reported with the NETWORKCONNECTION
     * postfix.
     */
    override fun setMessage(message: String, errorCode: String) {
        when (errorCode) {
            "not.found" -> showNotFoundError(errorCode)
            "access.denied.missingpackage" -> showAuthenticationError(errorCode)
            "network.error", "11000", "30004" -> showNetworkError(errorCode)
            "10000" -> showNonEntitledError(errorCode)
            "access.denied.geoblocked" -> showGeoBlockedError(errorCode)
            "concurrentstreams.exceeded" -> showConcurrentStreamsError(errorCode)
            else -> showGenericError(errorCode)
        }

    }

    companion object {
        const val MAX_VISIBLE_ITEMS = 8
    }
}
