/*
 * Contract for showing an error message with its code, button and casting state.
 */
package com.veltavo.errors

interface ErrorDisplay {

    fun showError(
        messageResId: Int,
        showButton: Boolean,
        errorCode: String,
        isCasting: Boolean
    )
}
