package com.veltavo.luna.data.network

/**
 * Access to the meta of the current sonic client.
 */
interface SonicMetaAccess
