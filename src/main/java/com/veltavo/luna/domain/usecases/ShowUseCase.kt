/*
 * Fetches a show by id and converts it to the Show model.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.models.Show
import com.veltavo.sonicclient.model.SShow
import io.reactivex.Single

class ShowUseCase(
    private val sonicRepository: SonicApiRepository
) {

    fun getShow(showId: String): Single<Show> {
        return sonicRepository.getShow(showId).map { toShowModel(it) }
    }

    companion object {

        fun toShowModel(show: SShow): Show {
            // A null conversion result throws NullPointerException, which fails the Single that
            // getShow returns.
            return Show.fromSonicShow(show)!!
        }
    }
}
