/*
 * Declares a member-less interface that LabsAuthDataSourceImpl also implements.
 */
package com.veltavo.luna.data.datasources

interface UserAuthDataSource
