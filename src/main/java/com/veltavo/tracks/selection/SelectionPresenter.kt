/*
 * Presenter contract that switches between audio, caption and combined track popups. It forwards
 * styling, languages and caption settings, rebuilds views on refresh, and merges user interaction
 * into a single Unit stream.
 */
package com.veltavo.tracks.selection

import com.veltavo.playerview.PlayerViewStyle
import com.veltavo.tracks.text.TextKind
import io.reactivex.Observable

internal interface SelectionPresenter {
    fun setTextKind(kind: TextKind)

    fun showCaptionOnly()

    fun setCaptionsEnabled(enabled: Boolean)

    fun refreshViews()

    fun setAudioLanguages(languages: List<String>)

    fun showCaptionView()

    fun setAttributes(attributes: PlayerViewStyle)

    fun observeSelectionEvents(): Observable<Unit>

    fun release()

    fun showAudioView()

    fun showCombinedView()

    fun setCaptionLanguages(languages: List<String>)
}
