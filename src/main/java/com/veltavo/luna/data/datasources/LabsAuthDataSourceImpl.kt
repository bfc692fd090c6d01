/*
 * Implements both auth data source interfaces around one client provider, with no members.
 */
package com.veltavo.luna.data.datasources

import com.veltavo.luna.data.LabsClientProvider

class LabsAuthDataSourceImpl(private val labsClientProvider: LabsClientProvider) : LabsAuthDataSource, UserAuthDataSource
