/*
 * Builds a caption selection presenter from the scope's caption track selector and player event
 * listener, both unqualified and passed in that order.
 */
package com.veltavo.di

import com.veltavo.captions.CaptionTrackSelector
import com.veltavo.exoplayer.PlayerEventListener
import com.veltavo.tracks.selection.CaptionSelectionPresenter
import com.veltavo.tracks.selection.CaptionSelectionViewHandler
import discovery.koin.core.scope.Scope

internal object TrackSelectorFactory {
  /**
   * Callers see only the declared CaptionSelectionViewHandler type.
   */
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): CaptionSelectionViewHandler =
      CaptionSelectionPresenter(
          scope.get<CaptionTrackSelector>(qualifier = null, parameters = null),
          scope.get<PlayerEventListener>(qualifier = null, parameters = null)
      )
}
