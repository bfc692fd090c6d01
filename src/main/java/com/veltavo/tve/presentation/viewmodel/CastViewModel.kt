/*
 * Follows what the current Cast session is playing and loads the matching video for display. A
 * RemoteMediaClient callback, registered in init and removed in onCleared, copies the media
 * content id into contentId when metadata changes. From there, switchMap loads a VideoResource and
 * map turns it into a ListVideoModel. The callback stays on the client captured at construction,
 * while readContentId and isLiveStream look up the current session on every call.
 */
package com.veltavo.tve.presentation.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.toLiveData
import com.veltavo.luna.data.models.Video
import com.veltavo.luna.features.ContentFeature
import com.veltavo.tve.extensions.filter
import com.veltavo.tve.ui.components.mappers.videoMapper
import com.veltavo.tve.ui.components.models.ListVideoModel
import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CastViewModel(
    private val castContext: CastContext,
    contentFeature: ContentFeature
) : ViewModel() {

    private val contentId = MutableLiveData<String?>()

    /**
     * The filter predicate ignores the emitted id and checks the session's current stream type.
     * switchMap then swaps to a fresh loader LiveData for each id that passes, and a null id gives
     * a LiveData that never emits.
     */
    val videoResource: LiveData<VideoResource> =
        contentId
            .filter { !isLiveStream() }
            .switchMap(VideoResourceLoader(contentFeature))

    val videoModel: LiveData<ListVideoModel?> = videoResource.map {
        it.video?.let(videoMapper::invoke) as ListVideoModel?
    }

    private val isCasting: MutableLiveData<Boolean> = MutableLiveData(isLiveStream())

    private val castCallback = object : RemoteMediaClient.Callback() {
        override fun onMetadataUpdated() {
            super.onMetadataUpdated()
            // The id is set only when it changes, because setting the same id again would make
            // switchMap run the loader and fetch the video again.
            if (readContentId() != contentId.value) {
                contentId.setValue(readContentId())
            }
            isCasting.setValue(isLiveStream())
        }
    }

    private val registeredClient: RemoteMediaClient? = getRemoteMediaClient()

    /**
     * Seeding contentId here loads the current video without waiting for the first metadata
     * update.
     */
    init {
        updateContentId()
        registeredClient?.registerCallback(castCallback)
    }

    override fun onCleared() {
        super.onCleared()
        registeredClient?.unregisterCallback(castCallback)
    }

    private fun updateContentId() {
        contentId.setValue(readContentId())
    }

    private fun readContentId(): String? = getRemoteMediaClient()?.mediaInfo?.contentId

    private fun getRemoteMediaClient(): RemoteMediaClient? =
        castContext.sessionManager.currentCastSession?.remoteMediaClient

    private fun isLiveStream(): Boolean =
        getRemoteMediaClient()?.mediaInfo?.streamType == MediaInfo.STREAM_TYPE_LIVE

    data class VideoResource(val video: Video? = null, val error: Throwable? = null)

    private class VideoResourceLoader(private val contentFeature: ContentFeature) :
        Function1<String?, LiveData<VideoResource>> {
        /**
         * Each call builds a new stream for the id. Work is subscribed on the io scheduler and
         * delivered on the main thread, and a failure becomes VideoResource(error = it) instead of
         * ending the LiveData without a value.
         */
        override fun invoke(contentId: String?): LiveData<VideoResource> =
            if (contentId == null) MutableLiveData<VideoResource>() else contentFeature.getVideoById(contentId)
                .map { VideoResource(video = it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn { VideoResource(error = it) }
                .toLiveData()
    }
}
