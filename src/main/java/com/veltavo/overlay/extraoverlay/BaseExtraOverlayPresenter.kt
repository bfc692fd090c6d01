/*
 * Base presenter for an extra overlay that owns a shared CompositeDisposable for subclass
 * subscriptions and registers the view as a lifecycle observer. On stop, it keeps those
 * subscriptions alive unless the lifecycle source reports that it is finishing.
 */
package com.veltavo.overlay.extraoverlay

import androidx.lifecycle.LifecycleObserver
import com.veltavo.utils.lifecycle.LifecycleEventSource
import com.veltavo.utils.lifecycle.LifecycleObserverRegistry
import io.reactivex.disposables.CompositeDisposable

internal abstract class BaseExtraOverlayPresenter(
        private val view: ExtraOverlayContract.ExtraOverlayView,
        private val lifecycleManager: LifecycleEventSource,
        private val lifecycleProvider: LifecycleObserverRegistry
) : ExtraOverlayContract {

    val disposables = CompositeDisposable()

    override fun clearSubscriptions() {
        disposables.clear()
    }

    abstract fun getView(): ExtraOverlayContract.ExtraOverlayView

    override fun observeLifecycle() {
        // The view returned by getView() must also implement LifecycleObserver, otherwise this
        // cast throws a ClassCastException.
        lifecycleProvider.addObserver(getView() as LifecycleObserver)
    }

    override fun onStop() {
        // Subscriptions are kept across a stop unless the lifecycle is finishing
        if (lifecycleManager.isFinishing()) {
            clearSubscriptions()
        }
    }
}
