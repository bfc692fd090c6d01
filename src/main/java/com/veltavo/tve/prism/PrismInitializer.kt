/*
 * Initializes Prism once the config store reports a loaded config, but only if the features config
 * exists and has prismJS enabled.
 */
package com.veltavo.tve.prism

import android.content.Context
import com.veltavo.tve.domain.usecases.ConfigStore
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

// Subscribes to the config use case and, once the config information has been loaded,
// proceeds with the initialization of Prism.

class PrismInitializer(
    private val getConfigUseCase: ConfigStore
) {

    private val disposables = CompositeDisposable()

    fun subscribeToConfig(context: Context, prismManager: PrismManager) {
        getConfigUseCase.observeConfigLoaded()
            .subscribe {
                initializePrism(context, prismManager)
            }.addTo(disposables)
    }

    private fun initializePrism(application: Context, prismManager: PrismManager) {
        Timber.d("sonic data received...initialise prism")

        if (getConfigUseCase.hasConfig()) {
            getConfigUseCase.getFeaturesConfig()?.prismJS?.let {
                // An enabled value of false, or anything other than true, leaves Prism
                // uninitialized.
                when (it.enabled) {
                    true -> prismManager.initPrism(application)
                    else -> Unit
                }
            }
        }
    }

    fun start(application: Context, prismManager: PrismManager) {
        subscribeToConfig(application, prismManager)
    }
}
