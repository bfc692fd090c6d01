package com.veltavo.tve.utils

import android.content.Context
import com.veltavo.ahcgo.R
import com.veltavo.luna.presentation.models.Failure

/**
 * Turns a page-load failure into the texts of the error overlay. An empty page has no title; any
 * other failure gets the generic title and message; every failure offers a retry.
 */
class ErrorStateMapper {

    data class ErrorStateModel(val title: String?, val message: String, val buttonText: String)

    fun toModel(context: Context, failure: Failure): ErrorStateModel = when (failure) {
        is Failure.Empty -> ErrorStateModel(null, context.getString(R.string.error_overlay_empty), context.getString(R.string.network_error_retry))
        else -> ErrorStateModel(
            context.getString(R.string.error_overlay_title),
            context.getString(R.string.error_overlay_message),
            context.getString(R.string.network_error_retry)
        )
    }
}
