/*
 * Deletes an item by asking the Sonic repository to delete the given URL.
 */
package com.veltavo.luna.domain.usecases

import com.veltavo.luna.data.SonicApiRepository
import io.reactivex.Completable

class DeletionUseCase(private val repository: SonicApiRepository) {

    fun deleteItem(deletionUrl: String): Completable = repository.deleteByUrl(deletionUrl)
}
