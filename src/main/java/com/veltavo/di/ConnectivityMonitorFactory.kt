/*
 * Wraps the scope's unqualified ConnectivityProvider in a new StreamOverMobileUseCase; invoke is
 * not inline, so it compiles as an ordinary call.
 */
package com.veltavo.di

import com.veltavo.utils.connectivity.StreamOverMobileUseCase
import com.veltavo.utils.connectivity.ConnectivityProvider
import discovery.koin.core.scope.Scope

object ConnectivityMonitorFactory {
  operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): StreamOverMobileUseCase =
    StreamOverMobileUseCase(
      scope.get<ConnectivityProvider>(qualifier = null, parameters = null)
    )
}
