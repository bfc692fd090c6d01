/*
 * Exposes visibility and buffering as boolean streams for observers.
 */
package com.veltavo.videoplayer.common.overlay

import io.reactivex.Observable

interface OverlayVisibility {
    fun observeVisible(): Observable<Boolean>
    fun observeBuffering(): Observable<Boolean>
}
