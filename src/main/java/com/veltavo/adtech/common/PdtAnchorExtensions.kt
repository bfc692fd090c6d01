package com.veltavo.adtech.common

/**
 * Maps a position in the stream to [PdtValue] using a [PdtAnchor].
 *
 * The relationship assumed is a shared wall-clock anchor:
 * - `pdt = the PDT at [anchor.streamPosition]`
 * - the stream advances in real-time, so offsets from the anchor map to PDT by adding elapsed duration
 *
 */
fun StreamPosition.toPdtMillis(
    anchor: PdtAnchor
): PdtValue {
    // Example: anchor pdt 1000 at 5s; position 7s gives 1000 + 2000 = 3000 ms.
    return anchor.pdt + durationSince(anchor.streamPosition)
}
