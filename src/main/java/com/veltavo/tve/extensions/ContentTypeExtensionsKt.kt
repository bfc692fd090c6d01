/*
 * Identifies page kinds by matching the page alias against fixed strings.
 */
package com.veltavo.tve.extensions

import com.veltavo.luna.data.models.Page

val Page.isTabbedShows
    get() = alias == "tabbed-shows"

val Page.isGenericShowBlueprintPage
    get() = alias == "generic-show-blueprint-page"
