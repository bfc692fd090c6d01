/*
 * Builds the error overlay for a content screen: it inflates the error layout, wires its retry
 * button to the caller's handler, and fills the error text with a message chosen by the kind of
 * Failure. HTTP failures are described by their LunaError subtype and status code. Unknown and
 * video failures use the throwable's message, or a fixed fallback when that message is null.
 */
package com.veltavo.luna.features.content

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.veltavo.luna.R
import com.veltavo.luna.mappers.LunaError
import com.veltavo.luna.presentation.models.Failure

class ErrorViewFactory : ContentStore {

    private fun onRetryClicked(retryHandler: () -> Unit, v: View) {
        retryHandler.invoke()
    }

    override fun createErrorOverlay(parent: ViewGroup, errorState: Failure, retryHandler: () -> Unit): View {
        val errorView = LayoutInflater.from(parent.context)
            .inflate(R.layout.error_view, parent, false)

        errorView.findViewById<View>(R.id.retry_button).setOnClickListener { v ->
            onRetryClicked(retryHandler, v)
        }

        // The when is used as an expression with no else branch, so these four branches cover
        // every Failure subtype; Empty inserts an empty string into the formatted message.
        val errorMessage = when (errorState) {
            is Failure.HttpError -> errorState.describeLunaError()
            is Failure.Unknown -> errorState.throwable.message ?: "Unknown error"
            is Failure.VideoError -> errorState.throwable.message ?: "Video Fetching error"
            is Failure.Empty -> ""
        }
        val errorTextView = errorView.findViewById<TextView>(R.id.error_text)
        errorTextView.text = parent.context.getString(R.string.error_message, errorMessage)

        return errorView
    }

    /**
     * A LunaServerError with status code 503, for example, produces "LunaServerError 503"; the
     * text is built here, not read from string resources.
     */
    fun Failure.HttpError.describeLunaError(): String {
        return when (exception){
            is LunaError.LunaClientError -> "LunaClientError ${exception.httpStatusCode}"
            is LunaError.LunaServerError -> "LunaServerError ${exception.httpStatusCode}"
            is LunaError.LunaUnexpectedHttpError -> "LunaUnexpectedError ${exception.httpStatusCode}"
            is LunaError.LunaUnauthenticatedError -> "LunaUnauthenticatedError ${exception.httpStatusCode}"
        }
    }

}
