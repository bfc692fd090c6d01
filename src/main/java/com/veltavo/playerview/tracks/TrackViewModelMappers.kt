package com.veltavo.playerview.tracks

import com.veltavo.tracks.MediaTrack2

/** A track as the selection views list it: the language code is its id, the language name its label. */
fun toTrackViewModel(track: MediaTrack2): TrackViewModel =
    TrackViewModel(id = track.languageCode, label = track.languageName, hasAccessibilityFeatures = track.hasAccessibilityFeatures)

/** The track a selection view's entry stands for. */
fun toMediaTrack(track: TrackViewModel, type: MediaTrack2.TrackType): MediaTrack2 =
    when (type) {
        MediaTrack2.TrackType.AUDIO -> MediaTrack2.AudioTrack(track.id, track.label, track.hasAccessibilityFeatures)
        MediaTrack2.TrackType.CAPTION -> MediaTrack2.CaptionTrack(track.id, track.label, track.hasAccessibilityFeatures)
    }
