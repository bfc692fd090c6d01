package com.veltavo.tve.presentation

import com.veltavo.luna.data.models.NavigationTarget
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.di.KoinComponent
import com.veltavo.luna.features.MainNavigationFeature
import com.veltavo.luna.presentation.presenter.VideoPresenter
import com.veltavo.luna.templateengine.PageLoadRequest
import org.koin.core.inject

/**
 * The app's video presenter, registered with Luna at start: a video Luna hands over opens its own
 * page (the video's route) through Luna's navigation; an id alone opens the video route of that id.
 */
class PresentationHandler : VideoPresenter, KoinComponent {

    private val navigation: MainNavigationFeature by inject()

    override fun loadVideo(video: Video, fromDeeplinkedPageLoad: Boolean, watchFromStart: Boolean) {
        (video.route as? NavigationTarget.Valid)?.let { navigation.openPage(PageLoadRequest(targetPage = it.url)) }
    }

    override fun loadVideo(videoId: String?, fromDeeplinkedPageLoad: Boolean) {
        videoId?.let { navigation.openPage(PageLoadRequest(targetPage = "/video/$it")) }
    }
}
