package com.veltavo.di

import android.content.Context
import com.veltavo.cast.CastEventObserver
import com.veltavo.cast.CastPresenter
import com.veltavo.cast.NoOpCastSource
import com.veltavo.common.isTvUiMode
import com.veltavo.player.cast.interactor.CastInteractor
import discovery.koin.core.parameter.ParametersHolder
import discovery.koin.core.scope.Scope
import kotlin.jvm.functions.Function2

/**
 * Produces [CastEventObserver] based on the active UI mode: a [NoOpCastSource] in TV UI mode,
 * otherwise a [CastPresenter].
 */
internal object CastControllerFactory : Function2<Scope, ParametersHolder, CastEventObserver> {

    /**
     * Chooses the implementation at resolution time from the UI mode. In TV mode no CastInteractor
     * is resolved, so it need not be bound there.
     */
    override fun invoke(p1: Scope, p2: ParametersHolder): CastEventObserver {
        val context = p1.get<Context>()
        return if (context.isTvUiMode) {
            NoOpCastSource()
        } else {
            CastPresenter(castInteractor = p1.get<CastInteractor>())
        }
    }
}
