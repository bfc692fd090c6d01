/*
 * Builds the combined track selection handler from the scope's audio track controller, caption
 * track selector and resources wrapper. All three are resolved without qualifiers, in constructor
 * order.
 */
package com.veltavo.di

import com.veltavo.captions.CaptionTrackSelector
import com.veltavo.audio.AudioTrackController
import com.veltavo.tracks.selection.CombinedSelectionHandler
import com.veltavo.tracks.selection.CombinedSelectionViewHandler
import com.veltavo.utils.ResourcesWrapper
import discovery.koin.core.scope.Scope

object CombinedSelectionFactory {
  /**
   * Callers receive only the declared CombinedSelectionViewHandler type, not the concrete
   * CombinedSelectionHandler that is constructed.
   */
  inline operator fun invoke(scope: Scope, parameters: discovery.koin.core.parameter.ParametersHolder): CombinedSelectionViewHandler =
      CombinedSelectionHandler(
          scope.get<AudioTrackController>(qualifier = null, parameters = null),
          scope.get<CaptionTrackSelector>(qualifier = null, parameters = null),
          scope.get<ResourcesWrapper>(qualifier = null, parameters = null),
      )
}
