package com.veltavo.luna.billing

/**
 * The in-app billing client the host hands to PurchaseFeature2 in its IAP config.
 */
interface BillingClient
