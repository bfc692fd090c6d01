/*
 * Picks, from a PlayerViewStyle, between one combined popup and separate audio and caption popups.
 * It routes every setting, show and release call to the handlers of that mode. refreshViews
 * applies the label setting and then builds views from the factory and binds them to the chosen
 * handlers. observeSelectionEvents merges the chosen handlers' scroll, selection and dismiss
 * streams into Unit events. The mode is read from attributes on each call, so setAttributes has to
 * come before refreshViews for the style to take effect.
 */
package com.veltavo.tracks.selection

import com.veltavo.playerview.PlayerViewStyle
import com.veltavo.playerview.tracks.TrackSelectionViewFactory
import com.veltavo.tracks.text.TextKind
import com.veltavo.utils.log.DiscoLog
import com.veltavo.utils.toNullableList
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class TrackSelectionPresenter(
    private val audioSelectionViewHandler: AudioSelectionViewHandler,
    private val captionSelectionViewHandler: CaptionSelectionViewHandler,
    private val combinedSelectionViewHandler: CombinedSelectionViewHandler,
    private val selectionViewProvider: TrackSelectionViewFactory
) : SelectionPresenter {

    /**
     * Null until setAttributes. Every mode check then returns false, which means separate handlers
     * and no caption views.
     */
    private var attributes: PlayerViewStyle? = null
    private val logTag = TrackSelectionPresenter::class.java.simpleName
    private val disposables = CompositeDisposable()

    override fun observeSelectionEvents(): Observable<Unit> {
        // The mode is read once, when the stream is built, so a stream obtained before
        // setAttributes or before a mode change keeps the old handlers. In separate mode, audio
        // events are always merged in and caption events only when isCaptionsEnabled(). Selection
        // events are mapped to Unit.
        return if (isCombinedMode()) {
            combinedSelectionViewHandler.observeScrollChanged()
                .mergeWith(combinedSelectionViewHandler.observeDismissed())
        } else {
            audioSelectionViewHandler.observeScrollChanged()
                .mergeWith(
                    audioSelectionViewHandler.observeAudioTrackSelected().map { }
                )
                .mergeWith(audioSelectionViewHandler.observeDismissed())
                .run {
                    if (isCaptionsEnabled()) {
                        mergeWith(captionSelectionViewHandler.observeScrollChanged())
                            .mergeWith(captionSelectionViewHandler.observeCaptionTrackSelected().map { })
                            .mergeWith(captionSelectionViewHandler.observeDismissed())
                    } else this
                }
        }
    }

    override fun showCaptionView() {
        captionSelectionViewHandler.show()
    }

    override fun showAudioView() {
        audioSelectionViewHandler.show()
    }

    override fun setAttributes(attributes: PlayerViewStyle) {
        this.attributes = attributes
    }

    override fun release() {
        disposables.clear()

        // Only the current mode's handlers are released; handlers bound under a different earlier
        // mode keep their views.
        if (isCombinedMode()) {
            combinedSelectionViewHandler.reset()
        } else {
            audioSelectionViewHandler.release()
            captionSelectionViewHandler.release()
        }
    }

    override fun setTextKind(kind: TextKind) {
        if (isCombinedMode()) {
            combinedSelectionViewHandler.setTextKind(kind)
        } else {
            captionSelectionViewHandler.setTextKind(kind)
        }
    }

    override fun setAudioLanguages(languages: List<String>) {
        if (isCombinedMode()) {
            combinedSelectionViewHandler.setAudioLanguages(languages)
        } else {
            audioSelectionViewHandler.setLanguages(languages)
        }
    }

    override fun setCaptionLanguages(languages: List<String>) {
        if (isCombinedMode()) {
            combinedSelectionViewHandler.setCaptionLanguages(languages)
        } else {
            captionSelectionViewHandler.setLanguages(languages)
        }
    }

    override fun setCaptionsEnabled(enabled: Boolean) {
        if (isCombinedMode()) {
            combinedSelectionViewHandler.setCaptionsEnabled(enabled)
        } else {
            captionSelectionViewHandler.setEnabled(enabled)
        }
    }

    fun bindCombinedView() {
        selectionViewProvider.createCombinedTrack()?.let { trackSelectionView ->
            combinedSelectionViewHandler.bindSelectionView(trackSelectionView)
        }
    }

    fun bindTextViews() {
        selectionViewProvider.createAudioTrack()?.let {
            audioSelectionViewHandler.bindSelectionView(it)
        }

        // Caption views are built only when isCaptionsEnabled(). The audio view is bound either
        // way, provided the factory returns one.
        if (isCaptionsEnabled()) {
            // Null unless both text views could be built
            arrayOf(
                selectionViewProvider.createTextToggle(),
                selectionViewProvider.createTextTrack()
            ).toNullableList()?.let {
                // Index 0 is the toggle and 1 the track list, the order bindViews takes them in.
                captionSelectionViewHandler.bindViews(it[0], it[1])
            } ?: DiscoLog.logTagDebug(logTag, "Either buildTextToggleView or buildTextSelectionView is null")
        }
    }

    fun isCaptionsEnabled(): Boolean {
        // Reads castButtonEnabled from the style, and is false when no style is set.
        return attributes?.castButtonEnabled ?: false
    }

    fun isCombinedMode(): Boolean {
        // True only when a style is set and its subtitlesEnabled is true.
        return attributes?.subtitlesEnabled ?: false
    }

    fun isUseHlsManifestLabels(): Boolean {
        // Taken from ratingEnabled and handed to the handlers by refreshManifestLabels().
        return attributes?.ratingEnabled ?: false
    }

    fun refreshManifestLabels() {
        if (isCombinedMode()) {
            combinedSelectionViewHandler.setUseManifestLabels(isUseHlsManifestLabels())
        } else {
            audioSelectionViewHandler.setUseHlsManifestLabels(isUseHlsManifestLabels())
            captionSelectionViewHandler.setUseHlsManifestLabels(isUseHlsManifestLabels())
        }
    }

    override fun refreshViews() {
        // The label setting is applied to the handlers before the views are bound and start
        // receiving track lists.
        refreshManifestLabels()
        if (isCombinedMode()) {
            bindCombinedView()
        } else {
            bindTextViews()
        }
    }

    override fun showCaptionOnly() {
        // Makes the same call as showCaptionView().
        captionSelectionViewHandler.show()
    }

    override fun showCombinedView() {
        combinedSelectionViewHandler.show()
    }
}
