/*
 * Implements both purchase store interfaces around one persistent store; declares no members.
 */
package com.veltavo.luna.data.datasources

import com.veltavo.luna.data.LunaPersistentStore

class PurchaseStoreImpl(private val lunaPersistentStore: LunaPersistentStore) : PurchaseStore, PurchaseLocalDataSource
