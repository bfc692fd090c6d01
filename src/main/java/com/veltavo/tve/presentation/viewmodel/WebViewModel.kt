/*
 * Tracks one page shown in a web view. setUrl stores the page url after validation, onPageRequest
 * marks the page loaded when a request for that exact url arrives, and errorVisibility tells the
 * screen whether to show its error view. Screen paint times go to EventTracker, and load errors go
 * to ErrorEventListener.
 */
package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.veltavo.android.events.payloads.ErrorPayload
import com.veltavo.luna.utils.SingleLiveEvent
import com.veltavo.tve.eventmanager.componenteventtriggers.ErrorEventListener
import com.veltavo.tve.eventtracker.EventTracker
import com.veltavo.tve.eventtracker.browse.model.BrowseEventModel
import com.veltavo.tve.eventtracker.error.model.ErrorEventPayload
import com.veltavo.tve.ui.components.utils.ErrorPostfixType
import com.veltavo.tve.ui.components.utils.ErrorSource
import com.veltavo.tve.ui.components.utils.ScreenMode
import timber.log.Timber

internal class WebViewModel(
    private val eventManager: EventTracker,
    private val errorEventTracker: ErrorEventListener,
) : ViewModel() {

    var pageLoaded: Boolean = false
        private set

    private lateinit var url: String
    private val errorVisible = SingleLiveEvent<Boolean>()
    val errorVisibility: LiveData<Boolean>
        get() = errorVisible

    /**
     * Returns true when the url is invalid. For example, validateUrl("") shows the error and
     * returns true, while validateUrl("page") hides it, resets pageLoaded and returns false.
     */
    fun validateUrl(url: String?): Boolean =
        if (url.isNullOrEmpty()) {
            errorVisible.setValue(true)
            true
        } else {
            errorVisible.setValue(false)
            pageLoaded = false
            false
        }

    fun setUrl(url: String?) {
        // Throws on a null or empty url, so the stored url is always a non-empty string.
        if (validateUrl(url)) throw IllegalArgumentException("WebViewActivity started without a url")
        this.url = url.toString()
    }

    /**
     * url is lateinit, so a request before setUrl throws UninitializedPropertyAccessException,
     * which the catch logs.
     */
    fun onPageRequest(requestUrl: String?) {
        try {
            // The match is exact string equality, so a request that differs from the page url only
            // by a trailing slash does not mark the page loaded.
            if (url == requestUrl) {
                pageLoaded = true
                // Posts false to errorVisible once the requested url matches the page url, and also
                // marks the page as loaded.
                errorVisible.setValue(false)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    fun trackScreenPaint(screenName: String, screenPaintTime: Long) {
        eventManager.trackBrowse(
            BrowseEventModel(
                screenName,
                0L,
                screenPaintTime = screenPaintTime
            )
        )
    }

    /**
     * Only the name, message and actions vary. The rest is fixed as a user-facing general API
     * error with a constant code, shown as a native message popup.
     */
    fun trackLoadError(
        errorName: String,
        errorMessage: String,
        errorActions: List<ErrorPayload.ErrorCTA>?
    ) {
        errorEventTracker.sendErrorEvent(
            ErrorEventPayload(
                actionType = ErrorPayload.ActionType.USER_FACING,
                typePrefix = ErrorSource.GENERAL.value,
                typePostfix = ErrorPostfixType.APIERROR.value,
                code = "default error code",
                name = errorName,
                display = ScreenMode.NATIVEMESSAGEPOPUP.value,
                message = errorMessage,
                errorActions = errorActions
            )
        )
    }
}
