package com.veltavo.luna.features.purchase

/**
 * Holds the app store's billing client for the purchase use cases.
 */
class PurchaseFeature
