/*
 * Declares an interface with no members, implemented by ConfigProviderImpl.
 */
package com.veltavo.luna.data

interface ConfigProvider
