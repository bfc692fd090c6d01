/*
 * Loads collections from the Sonic repository in one of three forms: raw, filtered, or converted
 * into Collection2 with errors passed through the Luna error mapper. Only getCollection converts
 * the result and maps errors. The raw and filtered calls return the repository stream as it is.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository
import com.veltavo.luna.data.models.Collection2
import com.veltavo.luna.mappers.LunaErrorMapper
import com.veltavo.sonicclient.model.SCollection
import io.reactivex.Flowable
import org.reactivestreams.Publisher

class CollectionUseCase(
    private val sonicRepository: SonicApiRepository,
    private val lunaErrorMapper: LunaErrorMapper
) {

    fun getCollectionRaw(collectionId: String): Flowable<SCollection> {
        return sonicRepository.getCollection(collectionId)
    }

    fun getCollection(alias: String): Flowable<Collection2> {
        return sonicRepository.getCollection(alias)
            .map { toCollectionModel(it) }
            .onErrorResumeNext { e: Throwable -> mapCollectionError(e) }
    }

    private fun mapCollectionError(throwable: Throwable): Publisher<Collection2> {
        return Flowable.error(lunaErrorMapper.map(throwable))
    }

    fun getCollectionWithFilters(collectionId: String, filters: Map<String, String>): Flowable<SCollection> {
        return sonicRepository.getFilteredCollection(collectionId, filters)
    }

    companion object {

        fun toCollectionModel(collection: SCollection): Collection2 {
            // fromCollection may return null. That null becomes a NullPointerException, which
            // getCollection then maps.
            return Collection2.fromCollection(collection) ?: throw NullPointerException("Collection is null")
        }
    }
}
