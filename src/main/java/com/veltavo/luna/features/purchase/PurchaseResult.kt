package com.veltavo.luna.features.purchase

/**
 * The outcome of a purchase that PurchaseFeature2 reports through observeResults().
 */
interface PurchaseResult
