/*
 * Singleton that keeps lifecycle observers and binds them to one owner at a time. Observers added
 * before attach are stored and added when attach runs, while later ones go to the current owner at
 * once. release detaches all of them and forgets both the owner and the list.
 */
package com.veltavo.utils.lifecycle

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import java.util.LinkedList

internal object LifecycleObserverRegistry {

    private val observers: MutableList<LifecycleObserver> = LinkedList()
    private var owner: LifecycleOwner? = null

    fun addObserver(lifecycleObserver: LifecycleObserver) {
        owner?.lifecycle?.addObserver(lifecycleObserver)
        observers.add(lifecycleObserver)
    }

    fun release() {
        observers.forEach { observer ->
            owner?.lifecycle?.removeObserver(observer)
        }
        owner = null
        observers.clear()
    }

    fun attach(lifecycleOwner: LifecycleOwner) {
        owner = lifecycleOwner
        observers.forEach { observer ->
            lifecycleOwner.lifecycle.addObserver(observer)
        }
    }
}
