/*
 * Marks a serializable type that can never be instantiated, since constructing it always throws.
 */
package com.veltavo.olof.models

import kotlinx.serialization.Serializable

@Serializable
public class Empty {
    init {
        throw IllegalStateException("This class should never be initialized.")
    }
}
