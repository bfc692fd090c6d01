package com.veltavo.adtech.verizon.ping.module

import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.UrlTemplate
import com.veltavo.adtech.core.models.OutputEvent
import com.veltavo.adtech.core.models.StreamSession
import com.veltavo.adtech.core.modules.CoordinatorApi
import com.veltavo.adtech.core.modules.Module
import com.veltavo.adtech.core.modules.events.LoadedMetadata
import com.veltavo.adtech.core.modules.events.LogEvent
import com.veltavo.adtech.core.modules.events.PlaybackEvent
import com.veltavo.adtech.core.modules.events.PlaybackTimes
import com.veltavo.adtech.core.modules.events.flatMapOnLoadedMetadata
import com.veltavo.adtech.verizon.ping.domain.PingStatus
import com.veltavo.adtech.verizon.ping.repository.PingRepository
import com.veltavo.adtech.verizon.ping.repository.buildPingTimeline
import com.veltavo.adtech.verizon.ping.repository.toPingResult
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject

/**
 * Keeps a Verizon stream's ad timeline up to date: when the playback response names a ping URL, it
 * pings with the stream position at the first playback time and then each time playback reaches
 * the next ping time of the last answer. Each answer becomes the coordinator's forecast timeline
 * ([PingStatus.ForecastPing]); an error answer or a failed call ends the pings with a
 * [PingModuleOutputEvent.PingErrorResponse].
 */
internal class PingModule(
    coordinatorApi: CoordinatorApi,
    private val repository: PingRepository,
) : Module<OutputEvent> {

    class Factory internal constructor(private val repository: PingRepository) : Module.ModuleFactory {
        override fun createModule(coordinatorApi: CoordinatorApi): Module<Any> = PingModule(coordinatorApi, repository)
    }

    sealed class PingModuleOutputEvent : OutputEvent {
        class PingErrorResponse(
            override val message: String,
            streamTime: PlaybackTimes,
            session: StreamSession,
        ) : PingModuleOutputEvent(), LogEvent, PlaybackTimes by streamTime, StreamSession by session {
            override val name = "ping-error"
            override val errorCategory = LogEvent.LogType.API_RESPONSE
        }
    }

    private val output = PublishSubject.create<OutputEvent>()
    private val disposable: Disposable = coordinatorApi.events()
        .flatMapOnLoadedMetadata { loaded ->
            loaded.playbackResponse?.pingUrlTemplate?.let { pings(it, loaded, coordinatorApi) } ?: Observable.empty()
        }
        .subscribe(output::onNext, output::onError)

    override fun observe(): Observable<OutputEvent> = output

    private fun pings(template: UrlTemplate, loaded: LoadedMetadata, coordinatorApi: CoordinatorApi): Observable<OutputEvent> {
        // Where the next ping is due; null while a ping is under way and after the pings ended.
        var nextPing: StreamPosition? = StreamPosition(0L)
        return coordinatorApi.events().ofType(PlaybackEvent.PlayerTimeEvent::class.java)
            .filter { event -> nextPing?.let { event.time.streamPosition >= it } ?: false }
            .doOnNext { nextPing = null }
            .withLatestFrom(coordinatorApi.observeTimelineInfo()) { event, timeline -> event to timeline }
            .concatMapSingle { (event, timeline) ->
                repository.ping(template, event.time.streamPosition)
                    .map<OutputEvent> { response ->
                        when (val status = toPingResult(response)) {
                            is PingStatus.ErrorPing ->
                                PingModuleOutputEvent.PingErrorResponse(status.message, event.time, loaded)
                            else -> buildPingTimeline(response, timeline).also { nextPing = it.nextTimeOffset }
                        }
                    }
                    .onErrorReturn {
                        PingModuleOutputEvent.PingErrorResponse(it.message ?: "Verizon Ping API failed", event.time, loaded)
                    }
            }
    }

    override fun release() {
        disposable.dispose()
        output.onComplete()
    }
}
