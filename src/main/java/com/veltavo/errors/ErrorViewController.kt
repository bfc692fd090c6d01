/*
 * Commands for showing or hiding the error view, retrying playback and dismissing the error.
 */
package com.veltavo.errors

interface ErrorViewController {
    fun showErrorView(show: Boolean = true)
    fun retryPlayback()
    fun dismissError()
}
