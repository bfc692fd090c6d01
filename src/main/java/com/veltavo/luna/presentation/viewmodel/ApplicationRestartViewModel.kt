/*
 * Exposes an app restart to the UI layer by passing restartApplication straight to the injected
 * ApplicationRestarter.
 */
package com.veltavo.luna.presentation.viewmodel

import androidx.lifecycle.ViewModel
import com.veltavo.luna.utils.ApplicationRestarter

class ApplicationRestartViewModel(private val applicationRestarter: ApplicationRestarter): ViewModel() {

    fun restartApplication() {
        applicationRestarter.restart()
    }
}
