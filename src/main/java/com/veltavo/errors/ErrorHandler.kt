package com.veltavo.errors

/**
 * What the error view's buttons do: retry, the cast-error button and back.
 */
interface ErrorHandler {
    fun onButtonClicked()
    fun onCastErrorClicked()
    fun onBackClicked()
}
