/*
 * A contract for reporters that start, record errors and record breadcrumbs with attributes.
 */
package com.veltavo.tve.data.reporting

interface ErrorReporter {
    fun start()
    fun reportError(throwable: Throwable, attributes: Map<String, Any?>)
    fun recordBreadcrumb(message: String, attributes: Map<String, Any?>)
}
