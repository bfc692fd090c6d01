/*
 * Contract for the single audio-plus-captions popup. It takes a view to bind, text kind, caption
 * enable flag, per-type languages and a label setting. It exposes scroll and dismiss streams, and
 * reset() tears everything down.
 */
package com.veltavo.tracks.selection

import com.veltavo.playerview.tracks.CombinedTrackSelectionView
import com.veltavo.tracks.text.TextKind
import io.reactivex.Observable

interface CombinedSelectionViewHandler {
    fun setTextKind(kind: TextKind)

    fun setCaptionsEnabled(enabled: Boolean)

    fun show()

    fun reset()

    fun setUseManifestLabels(useManifestLabel: Boolean)

    fun observeScrollChanged(): Observable<Unit>

    fun observeDismissed(): Observable<Unit>

    fun bindSelectionView(selectionView: CombinedTrackSelectionView)

    fun setAudioLanguages(languages: List<String>)

    fun setCaptionLanguages(languages: List<String>)
}
