package com.veltavo.utils

import androidx.recyclerview.widget.RecyclerView
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

/**
 * Reports each scroll-state change of the lists it is added to (RecyclerView.SCROLL_STATE_*).
 */
class ScrollStateTracker : RecyclerView.OnScrollListener() {
    private val states = PublishSubject.create<Int>()

    fun observeScrollState(): Observable<Int> = states.hide()

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        states.onNext(newState)
    }
}
