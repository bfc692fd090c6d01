package com.veltavo.playerview.tracks

import io.reactivex.Observable

/**
 * A track list with an on/off switch (the caption panel): the switch turns the track type on and
 * off apart from the selected track.
 */
interface TrackPanel : TrackSelectionView {
    fun observeSwitchState(): Observable<Boolean>
}
