/*
 * Contract for an audio track popup. A caller binds a view, sets labels and languages, then shows
 * it, observes scroll, selection and dismiss events, and finally releases it.
 */
package com.veltavo.tracks.selection

import com.veltavo.playerview.tracks.TrackSelectionView
import com.veltavo.tracks.MediaTrack2
import io.reactivex.Observable

interface AudioSelectionViewHandler {
    fun show()
    fun observeScrollChanged(): Observable<Unit>
    fun observeAudioTrackSelected(): Observable<MediaTrack2.AudioTrack>
    fun bindSelectionView(selectionView: TrackSelectionView)
    fun setUseHlsManifestLabels(useHlsManifestLabels: Boolean)
    fun observeDismissed(): Observable<Unit>
    fun setLanguages(languages: List<String>)
    fun release()
}
