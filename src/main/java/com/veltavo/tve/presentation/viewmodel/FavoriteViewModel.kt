/*
 * Holds a SetFavoriteStateUseCase for favorite state changes.
 */
package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.ViewModel
import com.veltavo.tve.domain.usecases.SetFavoriteStateUseCase

class FavoriteViewModel(private val favoriteStateChangeUseCase: SetFavoriteStateUseCase) :
    ViewModel()
