/*
 * Tracks login state from an injected service: the state is read once at construction, and after
 * subscribeToUpdates, loaded becomes true on the first change.
 */
package com.veltavo.tve.ui.components.presenters

import com.veltavo.luna.LunaInitializer
import com.veltavo.utils.addTo
import io.reactivex.disposables.CompositeDisposable
import org.koin.core.KoinComponent
import org.koin.core.inject

class SubscriptionPresenter : KoinComponent {
    var loaded = false

    private val lunaServiceLazy = inject<LunaInitializer>()

    private val disposables = CompositeDisposable()

    private val lunaService: LunaInitializer get() = lunaServiceLazy.value
    /**
     * Declared after lunaServiceLazy so that the injection exists when this initializer reads it.
     */
    private var current = lunaService.featureFlags.getLoginState()

    fun dispose() {
        disposables.clear()
    }

    fun subscribeToUpdates() {
        lunaService
                .featureFlags
                .observeLoginState()
                .subscribe {
                    // Repeated values equal to the current state are ignored, and nothing here
                    // resets loaded to false.
                    if(current != it) {
                        loaded = true
                        current = it
                    }
                }
                .addTo(disposables)
    }
}
