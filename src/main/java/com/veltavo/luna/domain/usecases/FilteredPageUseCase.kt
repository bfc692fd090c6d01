/*
 * Loads a page by URL with filters and maps it to the Page model.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.models.Page
import io.reactivex.Single

class FilteredPageUseCase(private val sonicRepository: SonicApiRepository) : PageUseCase {

    override fun getPage(page: String, filters: Map<String, String>): Single<Page>  {
        // A null from Page.fromPage throws inside map, so the Single ends in error.
        return sonicRepository.getPageByUrl(page, filters)
            .map { sPage ->
                Page.fromPage(sPage)!!
            }
    }
}
