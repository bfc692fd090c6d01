package com.veltavo.adtech.comscore.module

/**
 * The side of the Comscore SDK that the module drives; released with the module.
 */
interface ComscoreAdapter {
    fun release()
}
