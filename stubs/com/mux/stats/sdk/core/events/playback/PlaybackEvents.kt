// Stand-in for the Mux Data core SDK (not served): the playback events the Mux tracker dispatches, under the
// minified names the code calls. Each takes an optional player-state snapshot (the tracker passes null, so the
// monitor reads the state from its player listener) and carries the type label written into the beacon.
@file:Suppress("ClassName")

package com.mux.stats.sdk.core.events.playback

import com.mux.stats.sdk.core.model.a as BandwidthData
import org.json.JSONObject

open class PlaybackEvent(type: String, val playerData: JSONObject?) : com.mux.stats.sdk.core.events.a(type)

class a(playerData: JSONObject?) : PlaybackEvent("adended", playerData)
class b(playerData: JSONObject?) : PlaybackEvent("adbreakend", playerData)
class c(playerData: JSONObject?) : PlaybackEvent("play", playerData)
class g(playerData: JSONObject?) : PlaybackEvent("adpause", playerData)
class h(playerData: JSONObject?) : PlaybackEvent("adplay", playerData)
class i(playerData: JSONObject?) : PlaybackEvent("adplaying", playerData)
class m(playerData: JSONObject?) : PlaybackEvent("seeking", playerData)
class s(playerData: JSONObject?) : PlaybackEvent("pause", playerData)
class t(playerData: JSONObject?) : PlaybackEvent("viewstart", playerData)
class v(playerData: JSONObject?) : PlaybackEvent("viewinit", playerData)
class w(playerData: JSONObject?) : PlaybackEvent("playing", playerData)
class x(playerData: JSONObject?) : PlaybackEvent("rebufferend", playerData)
class y(playerData: JSONObject?) : PlaybackEvent("rebufferstart", playerData)
class z(playerData: JSONObject?) : PlaybackEvent("renditionchange", playerData)
class e0(playerData: JSONObject?) : PlaybackEvent("adbreakstart", playerData)
class f0(playerData: JSONObject?) : PlaybackEvent("seeked", playerData)
class g0(playerData: JSONObject?) : PlaybackEvent("timeupdate", playerData)
class h0(playerData: JSONObject?) : PlaybackEvent("viewend", playerData)
class i0(playerData: JSONObject?) : PlaybackEvent("playerready", playerData)

/** A network request's measurements (bandwidth, timing, host). */
class a0(playerData: JSONObject?) : PlaybackEvent("requestcompleted", playerData) {
    var bandwidthData: BandwidthData? = null
        private set

    fun l(data: BandwidthData?) {
        bandwidthData = data
    }
}
