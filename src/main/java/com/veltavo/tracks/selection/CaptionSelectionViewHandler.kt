/*
 * Contract for caption selection, which binds two views: a text toggle and a track list. It also
 * takes the text kind, an enabled flag, languages and a label setting, exposes selection, scroll
 * and dismiss streams, and has release().
 */
package com.veltavo.tracks.selection

import com.veltavo.playerview.tracks.TrackSelectionView
import com.veltavo.tracks.MediaTrack2
import com.veltavo.tracks.text.TextKind
import io.reactivex.Observable

interface CaptionSelectionViewHandler {
    fun setTextKind(kind: TextKind)
    fun setEnabled(enabled: Boolean)
    fun show()
    fun setLanguages(languages: List<String>)
    fun observeCaptionTrackSelected(): Observable<MediaTrack2.CaptionTrack>
    fun setUseHlsManifestLabels(useHlsManifestLabels: Boolean)
    fun observeDismissed(): Observable<Unit>
    fun bindViews(textToggleView: TrackSelectionView, textTrackSelectionView: TrackSelectionView)
    fun release()
    fun observeScrollChanged(): Observable<Unit>
}
