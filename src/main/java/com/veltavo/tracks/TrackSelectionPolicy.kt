/*
 * Declares how a track of a given type is chosen from a list, plus the remembered selection and
 * preferences that this choice reads.
 */
package com.veltavo.tracks

interface TrackSelectionPolicy {

    fun selectBestTrack(manifestLanguages: List<MediaTrack2>, type: MediaTrack2.TrackType): MediaTrack2

    fun setSelectedTrack(type: MediaTrack2.TrackType, track: MediaTrack2?)

    fun setPreferredLanguages(languages: List<String>)

    fun setPreferAccessibility(prefer: Boolean?)
}
