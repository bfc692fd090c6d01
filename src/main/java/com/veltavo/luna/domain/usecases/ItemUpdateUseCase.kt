/*
 * Relays lists of item updates from publishers to subscribers through one shared PublishSubject.
 */
package com.veltavo.luna.domain.usecases

import io.reactivex.Observable

class ItemUpdateUseCase {

    private val updateSubject: io.reactivex.subjects.PublishSubject<List<ItemUpdateModel>> = io.reactivex.subjects.PublishSubject.create()

    /**
     * Subscribers get only lists sent after they subscribe; a list equal to the one just before
     * it, or an empty list, is dropped.
     */
    fun getUpdates(): Observable<List<ItemUpdateModel>> =
        updateSubject
            .distinctUntilChanged()
            .filter { it.isNotEmpty() }

    fun publishUpdates(itemUpdateModels: List<ItemUpdateModel>): Unit = updateSubject.onNext(itemUpdateModels)
}
