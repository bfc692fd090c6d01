/*
 * Corrects the playhead reported in a stream of player events paired with stream position and PDT.
 * The shared upstream is folded into a seek state made of a seeking flag and the last seek
 * destination. That state is held back by one event and zipped with each event. While a seek is in
 * progress, or while the playhead is behind the last destination, the event's position is replaced
 * by that destination and its PDT is derived again.
 */
package com.veltavo.adtech.integrations.player.usecases

import com.veltavo.adtech.common.PdtAnchor
import com.veltavo.adtech.common.PdtValue
import com.veltavo.adtech.common.StreamPosition
import com.veltavo.adtech.common.toPdtMillis
import com.veltavo.videoplayer.common.core.PlayerEvent2
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables

internal class SeekStateTransformer : PerStreamLifecycleReactor.CorrectPlayheadUseCase {

    override fun Observable<Pair<PerStreamLifecycleReactor.LunaPlayerPluginEvents, Pair<StreamPosition, PdtValue>>>.correctPlayhead(
    ): Observable<Pair<PerStreamLifecycleReactor.LunaPlayerPluginEvents, Pair<StreamPosition, PdtValue>>> {
        // publish lets the scan and the zip share one upstream subscription, so both see the same
        // events in the same order.
        return publish { shared ->
            createSeekStateStream(shared)
        }
    }

    private fun createSeekStateStream(
        shared: Observable<Pair<PerStreamLifecycleReactor.LunaPlayerPluginEvents, Pair<StreamPosition, PdtValue>>>
    ): Observable<Pair<PerStreamLifecycleReactor.LunaPlayerPluginEvents, Pair<StreamPosition, PdtValue>>> {
        // Each step shifts the pair: first holds the state before the current event and second
        // holds the state after it.
        val previousSeekStateRx = shared.scan(Pair(SeekState(), SeekState())) { pair, pair1 ->
            reduceSeekState(pair, pair1)
        }
            .map { selectSeekState(it) }
            .skip(1) // Skip the state derived from the initial seed pair

        // zip pairs the nth event with the state built from the events before it. For example, a
        // SeekStart to 5000 ms is itself reported unchanged, and the event after it is reported at
        // 5000 ms.
        return Observables.zip(shared, previousSeekStateRx)
            .map { resolveSeekPosition(it) }
    }

    private fun reduceSeekState(
        pair: Pair<SeekState, SeekState>,
        pair1: Pair<PerStreamLifecycleReactor.LunaPlayerPluginEvents, Pair<StreamPosition, PdtValue>>,
    ): Pair<SeekState, SeekState> {
        val previousState = pair.second
        return Pair(
            first = previousState,
            second = SeekState(
                isSeeking = when ((pair1.first as? PerStreamLifecycleReactor.LunaPlayerPluginEvents.PlayerStateEvent)?.state) {
                    is PlayerEvent2.SeekStart -> true
                    is PlayerEvent2.OriginChange -> false
                    else -> previousState.isSeeking
                },
                lastSeekDestination = (pair1.first as? PerStreamLifecycleReactor.LunaPlayerPluginEvents.PlayerStateEvent)?.state?.let {
                    // Only a SeekStart sets a new destination. OriginChange clears isSeeking but
                    // keeps the destination, so a later position below it is still raised to it.
                    if (it is PlayerEvent2.SeekStart) StreamPosition(it.endPositionMs) else previousState.lastSeekDestination
                } ?: previousState.lastSeekDestination
            )
        )
    }

    private fun selectSeekState(pair: Pair<SeekState, SeekState>): SeekState {
        // Track slightly behind.
        return pair.first
    }

    private fun resolveSeekPosition(
        pair: Pair<Pair<PerStreamLifecycleReactor.LunaPlayerPluginEvents, Pair<StreamPosition, PdtValue>>, SeekState>
    ): Pair<PerStreamLifecycleReactor.LunaPlayerPluginEvents, Pair<StreamPosition, PdtValue>> {
        // Resolve the seek state to a playhead position and pair it with the event.
        val pair1 = pair.first
        val seekState = pair.second
        val event = pair1.first
        var streamAndPdt = pair1.second
        val streamPosition = streamAndPdt.first
        // The event's own position and PDT form the anchor from which the PDT of the substituted
        // destination is computed.
        val pdtAnchor = PdtAnchor(streamAndPdt.second, streamPosition)

        // If we're seeking then report the expected seek destination.
        if (seekState.isSeeking) {
            streamAndPdt = seekToPosition(seekState.lastSeekDestination, pdtAnchor)
        } else
        // If our playhead is behind our seek destination then adjust to the seek destination.
        if (streamPosition < seekState.lastSeekDestination) {
            // Until any SeekStart is seen, the destination stays at StreamPosition(0L).
            streamAndPdt = seekToPosition(seekState.lastSeekDestination, pdtAnchor)
        }

        return Pair(event, streamAndPdt)
    }

    // Given a desired seek destination and a pdt anchor return a stream and pdt combo to report
    // the position with.
    private fun seekToPosition(
        destination: StreamPosition, pdtAnchor: PdtAnchor
    ): Pair<StreamPosition, PdtValue> {
        return Pair(
            destination, destination.toPdtMillis(pdtAnchor)
        )
    }

    /**
     * The defaults describe the state before any seek: not seeking, with the destination at
     * position 0.
     */
    private data class SeekState(
        val isSeeking: Boolean = false,
        val lastSeekDestination: StreamPosition = StreamPosition(0L)
    )
}
