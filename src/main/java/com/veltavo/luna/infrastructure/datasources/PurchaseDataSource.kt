/*
 * Declares a purchase data source type that has no members of its own.
 */
package com.veltavo.luna.infrastructure.datasources

interface PurchaseDataSource
