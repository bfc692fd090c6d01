/*
 * Contract with a single hook, onInitialized, that takes no arguments and returns nothing.
 */
package com.veltavo.luna.presentation

interface Initializer {
    fun onInitialized()
}
