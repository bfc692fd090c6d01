/*
 * Declares two ways to load a video: from a Video object or by optional id.
 */
package com.veltavo.luna.presentation.presenter

import com.veltavo.luna.data.models.Video

interface VideoPresenter {
    fun loadVideo(video: Video, fromDeeplinkedPageLoad: Boolean = false, watchFromStart: Boolean = false)
    fun loadVideo(videoId: String? = null, fromDeeplinkedPageLoad: Boolean = false)
}
