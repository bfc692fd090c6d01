/*
 * Builds the PageLoader that handles a given page load request.
 */
package com.veltavo.luna.presentation.viewmodel.pageloaders

import com.veltavo.luna.templateengine.PageLoadRequest

interface LoaderFactory {
    fun createLoader(pageLoadRequest: PageLoadRequest): PageLoader
}
