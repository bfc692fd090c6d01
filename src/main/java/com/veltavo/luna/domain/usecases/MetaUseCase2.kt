/*
 * Returns the site ID stored by the persistent meta data source, and invoking the object directly
 * does the same.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.meta.MetaPersistentDataSource

class MetaUseCase2(private val metaPersistentDataSource: MetaPersistentDataSource) {

    fun getMeta(): String {
        return metaPersistentDataSource.loadSiteId()
    }

    operator fun invoke(): String = getMeta()
}
