package com.veltavo.luna.presentation.provider

import com.veltavo.luna.presentation.presenter.VideoPresenter

/**
 * Holds the host app's presenter, which shows what Luna hands it (videos) on the app's own screens.
 */
class PresentationProvider {

    /** The presenter registered last; null until the host registers one. */
    var presenter: VideoPresenter? = null
        private set

    fun register(presenter: VideoPresenter) {
        this.presenter = presenter
    }
}
