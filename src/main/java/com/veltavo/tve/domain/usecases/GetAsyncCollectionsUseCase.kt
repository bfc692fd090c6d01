package com.veltavo.tve.domain.usecases

/**
 * Whether the template engine loads a page's collections from sonic as they come into view; on
 * when the features config turns on page-item pagination.
 */
class GetAsyncCollectionsUseCase(private val configStore: ConfigStore) {

    operator fun invoke(): Boolean = configStore.getFeaturesConfig()?.pageItemsPagination?.payload != null
}
