/*
 * Feeds parameters to the player's PluginRegistry. On initialize it registers the given plugin
 * factories, sends the current viewer user id, then subscribes to meta changes and user id changes
 * so each new site id or viewer id is pushed as a one-entry parameter map. All streams subscribe
 * on the io scheduler and deliver on the main thread, and their errors are only logged. Meta
 * publishers can be subscribed separately to forward their events as parameters keyed by event id,
 * and release clears the parameters sent so far.
 */
package com.veltavo.luna.features.videoplugins

import com.veltavo.luna.data.meta.RemoteMeta
import com.veltavo.luna.domain.usecases.MetaUseCase
import com.veltavo.luna.domain.usecases.user.GetAuthTokenUseCase
import com.veltavo.luna.domain.usecases.user.GetLoggedInUserIdUseCase
import com.veltavo.luna.features.BaseFeature
import com.veltavo.luna.features.plugins.PluginRegistry
import com.veltavo.luna.plugins.progress.ProgressPlugin.ProgressPluginFactory
import com.veltavo.videoplayer.common.plugin.VideoPlugin.PluginFactory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

/**
 * Handles data and dependencies required for video plugins
 */
public class VideoPluginsFeature(
    private val lunaPlayerPluginProvider: PluginRegistry,
    private val progressReportingPluginFactory: ProgressPluginFactory,
    private val observeMetaChangedUseCase: MetaUseCase,
    private val getUserIdUseCase: GetLoggedInUserIdUseCase,
    private val observeUserIdChangeUseCase: GetAuthTokenUseCase
) : BaseFeature<List<PluginFactory<*, *>>>() {

    /**
     * Factories are registered before any parameters are sent; the viewer id is then read once
     * directly, so plugins have a value before observeUserId emits anything.
     */
    override fun initialize(pluginFactoriesList: List<PluginFactory<*, *>>) {
        super.initialize(pluginFactoriesList)
        pluginFactoriesList.forEach {
            lunaPlayerPluginProvider.addPlugin(it)
        }

        sendPluginParams(mapOf("VIEWER_USER_ID" to getUserIdUseCase.getUserId()))
        observeMetaChanges()
        observeUserId()
    }

    fun observeMetaChanges() {
        // Each RemoteMeta emission sends only the SITE_ID entry; in RxJava an error ends the
        // stream, so after logSiteIdError no further site ids arrive.
        observeMetaChangedUseCase.getMeta()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { reportSiteId(it) },
                { logSiteIdError(it) }
            )
    }

    fun observeUserId() {
        // Each emitted id replaces the one-off value sent in initialize under the same
        // VIEWER_USER_ID key.
        observeUserIdChangeUseCase.observeUserId()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { reportViewerUserId(it) },
                { logUserIdError(it) }
            )
    }

    private fun reportSiteId(remoteMeta: RemoteMeta) {
        sendPluginParams(mapOf("SITE_ID" to remoteMeta.siteId))
    }

    private fun logSiteIdError(error: Throwable) {
        Timber.e(error)
    }

    private fun reportViewerUserId(viewerUserId: String) {
        sendPluginParams(mapOf("VIEWER_USER_ID" to viewerUserId))
    }

    private fun logUserIdError(error: Throwable) {
        Timber.e(error)
    }

    fun sendPluginParams(pluginParams: Map<String, Any>) {
        lunaPlayerPluginProvider.setPluginParams(pluginParams)
    }

    fun getPluginProvider() = lunaPlayerPluginProvider

    /**
     * Every publisher gets its own subscription; an event whose id is "X" and whose data is d is
     * sent as the map "X" to d.
     */
    fun subscribeMetaPublishers(metaPublishers: List<VideoPlugin<*>>) {
        metaPublishers.forEach { publisher ->
            publisher.observeEvents()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    reportMetaData(it)
                }, {
                    logMetaError(it)
                })
        }
    }

    private fun reportMetaData(metaEntry: VideoPluginEvent) {
        sendPluginParams(mapOf(metaEntry.id to metaEntry.data))
    }

    private fun logMetaError(error: Throwable) {
        Timber.e(error)
    }

    /**
     * Drops the parameters sent so far (viewer id, site id...), so a new start of Luna sends its own.
     */
    fun release() {
        lunaPlayerPluginProvider.clearPluginParams()
    }

    /**
     * Unlike initialize, this adds a single factory without sending parameters; each call invokes
     * addPlugin again.
     */
    fun registerProgressReporting() {
        lunaPlayerPluginProvider.addPlugin(progressReportingPluginFactory)
    }
}
