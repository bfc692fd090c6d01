/*
 * Contract for loading a Page, with filters that default to an empty map.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.models.Page
import io.reactivex.Single

interface PageUseCase {

    fun getPage(page: String, filters: Map<String, String> = mapOf()): Single<Page>
}
