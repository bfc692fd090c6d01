/*
 * Reads the login state from the SDK's feature flags on each call and records whether the default
 * view type was the last one chosen.
 */
package com.veltavo.tve.ui.components.presenters

import com.veltavo.luna.LunaInitializer
import com.veltavo.luna.domain.models.LoginState
import com.veltavo.tve.domain.usecases.ConfigStore
import com.veltavo.tve.ui.components.models.ViewType

class ConfigPresenter constructor(
    private val lunaSDK: LunaInitializer,
    private val getConfigUseCase: ConfigStore
) {

    private var isTypeSelected = false

    fun getConfig(): LoginState = lunaSDK.featureFlags.getLoginState()

    fun updateType(type: ViewType) {
        isTypeSelected = type == ViewType.DefaultViewType
    }
}
