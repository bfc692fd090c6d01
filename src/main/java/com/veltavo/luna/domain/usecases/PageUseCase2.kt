package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.models.Page
import io.reactivex.Single

internal class PageUseCase2(private val sonicRepository: SonicApiRepository) : PageUseCase {

    /**
     * The filters argument is ignored; only the alias selects the page.
     */
    override fun getPage(page: String, filters: Map<String, String>): Single<Page>  {
        return sonicRepository.getPageByAlias(page)
            .map { sPage ->
                Page.fromPage(sPage)!!
            }
    }
}
