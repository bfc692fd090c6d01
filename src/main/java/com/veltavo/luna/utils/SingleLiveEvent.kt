package com.veltavo.luna.utils

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.MutableLiveData
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

/**
 * LiveData that notifies its observer of a set value only once.
 */
class SingleLiveEvent<T : Any?> : MutableLiveData<T>() {
    /**
     * Set on each new value and consumed by the first observer to see it, so one value reaches at
     * most one observer.
     */
    private val pending = AtomicBoolean(false)

    @MainThread
    override fun observe(
        owner: LifecycleOwner,
        observer: Observer<in T>,
    ) {
        // Only one wrapped observer wins the compare-and-set; the others silently miss the value.
        if (hasActiveObservers()) {
            Timber.d("Multiple observers registered but only one will be notified of changes.")
        }

        // Forward a value only while it is still pending
        super.observe(
            owner,
            Observer { t ->
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t)
                }
            },
        )
    }

    @MainThread
    override fun setValue(t: T?) {
        pending.set(true)
        super.setValue(t)
    }

    /**
     * Sets a null value as a pending event.
     */
    @MainThread
    fun clear() {
        // Observers do receive this null as an event, since it is set like any other value.
        setValue(null)
    }

    fun observeEvent(owner: LifecycleOwner, observer: (T) -> Unit) = observe(owner, Observer { observer(it) })

}
