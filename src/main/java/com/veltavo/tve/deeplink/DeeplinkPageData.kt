/*
 * Pairs a deeplink page name with an optional value that defaults to empty.
 */
package com.veltavo.tve.deeplink

data class DeeplinkPageData(val deeplinkPage: String, val value: String = "")
