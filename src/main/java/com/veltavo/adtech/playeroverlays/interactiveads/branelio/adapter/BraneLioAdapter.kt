package com.veltavo.adtech.playeroverlays.interactiveads.branelio.adapter

import com.veltavo.adtech.playeroverlays.interactiveads.branelio.presenter.BraneLioPresenter.BraneLioPresenterEvent
import com.veltavo.videoplayer.common.ads.event.AdEvent
import io.reactivex.subjects.PublishSubject

/**
 * Exposes the BraneLio ad event stream, the presenter event input, and release of the BraneLio
 * resources.
 */
interface BraneLioAdapter {
    fun getAdEvents(): PublishSubject<AdEvent>
    fun getPresenterEvents(): PublishSubject<BraneLioPresenterEvent>
    fun release()
}
