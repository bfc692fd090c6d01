package com.veltavo.luna.presentation.viewmodel

import androidx.lifecycle.ViewModel
import com.veltavo.luna.domain.usecases.login.LinkDeviceUseCase
import com.veltavo.luna.features.LoginFeature

/**
 * View model of the device-pairing screen: holds the login feature and the use case that links
 * this device to an account.
 */
class PairViewModel(
    private val loginFeature: LoginFeature,
    private val linkDeviceUseCase: LinkDeviceUseCase
) : ViewModel()
