/*
 * Shared wiring for a loader: a transformer factory called on each load, a result callback and the
 * disposables container.
 */
package com.veltavo.luna.presentation.viewmodel.pageloaders

import io.reactivex.SingleTransformer
import io.reactivex.disposables.CompositeDisposable

data class PageLoaderParams<UP : Any>(
    val requestTransformer: () -> SingleTransformer<UP, UP>,
    val onPageRefreshedCallback: (UP) -> Unit,
    val compositeDisposable: CompositeDisposable

)
