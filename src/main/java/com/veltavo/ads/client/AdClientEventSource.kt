package com.veltavo.ads.client

/**
 * The client-ad view as its presenter sees it.
 */
interface AdClientEventSource
