package com.veltavo.luna.domain.repository

/**
 * Purchases registered with the content server for the user.
 */
interface PurchaseRepository
