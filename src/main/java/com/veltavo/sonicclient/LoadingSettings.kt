package com.veltavo.sonicclient

/**
 * The client's loading switch, set by the host (its "async collections" setting). Only held here: no request
 * of this client reads it yet.
 */
class LoadingSettings {
    @Volatile
    var isLoadingEnabled: Boolean = true
        private set

    fun setLoadingEnabled(isLoadingEnabled: Boolean) {
        this.isLoadingEnabled = isLoadingEnabled
    }
}
