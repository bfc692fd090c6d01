package com.veltavo.luna.domain.repository

/**
 * The app store's in-app purchases of this device.
 */
interface InAppPurchaseRepository
