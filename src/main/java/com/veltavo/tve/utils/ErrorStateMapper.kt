package com.veltavo.tve.utils

import android.content.Context
import com.veltavo.ahcgo.R
import com.veltavo.luna.presentation.models.Failure
import java.io.IOException

/**
 * Turns a page's failure into the texts of the error overlay: a lost connection gets the network
 * title and message, any other failure the generic message without a title.
 */
class ErrorStateMapper {

    data class ErrorStateModel(val title: String?, val message: String, val buttonText: String)

    fun toModel(context: Context, failure: Failure): ErrorStateModel {
        val cause = when (failure) {
            is Failure.HttpError -> failure.exception.throwable
            is Failure.Unknown -> failure.throwable
            is Failure.VideoError -> failure.throwable
            Failure.Empty -> null
        }
        val retry = context.getString(R.string.network_error_retry)
        return if (cause is IOException) {
            ErrorStateModel(
                context.getString(R.string.player_network_error_title),
                context.getString(R.string.player_network_error_message),
                retry
            )
        } else {
            ErrorStateModel(null, context.getString(R.string.player_error_generic), retry)
        }
    }
}
