package com.veltavo.luna.analytics

/**
 * Context data that may be sent along with an analytics event (for example a PageLoadRequest).
 */
interface Analyticable
