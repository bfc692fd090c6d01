/*
 * Attribute interface exposing an error's message and code, and whether it is fatal.
 */
package com.veltavo.adtech.core.observability.attributes

interface HasErrorDetails {
    val message: String
    val errorCode: String
    val isFatal: Boolean
}
