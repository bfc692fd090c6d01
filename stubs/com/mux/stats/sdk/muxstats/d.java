// Stand-in for the Mux Data core SDK (not served): the monitor of one view (the stats collector), under the
// minified names the code calls. It takes the events the dispatcher hands it, stamps each with the view, the
// player state read from its player listener, the customer data and the device, and posts them in batches as
// JSON beacons through the network-request interface the app registers (b), keyed by the environment key.
// A batch goes out when it holds BATCH_SIZE events, at view end and when the monitor is released.
package com.mux.stats.sdk.muxstats;

import com.mux.stats.sdk.core.events.h;
import com.mux.stats.sdk.core.events.playback.PlaybackEvent;
import com.mux.stats.sdk.core.events.playback.a0;
import com.mux.stats.sdk.core.events.playback.h0;
import java.util.Hashtable;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class d {
    static final int BATCH_SIZE = 10;
    private static final String TAG = "MuxStats";

    private static volatile a device;
    private static volatile b network;

    private final c player;
    private final String playerId;
    private final String viewId = UUID.randomUUID().toString();
    private final long viewStart;
    private com.mux.stats.sdk.core.model.d customerData;
    private JSONArray pending = new JSONArray();
    private int sequence;
    private int screenWidth;
    private int screenHeight;
    private boolean logging;
    private boolean released;

    /** Sets the device every monitor describes. */
    public static void u(a device) {
        d.device = device;
    }

    /** Sets the network-request interface every monitor posts through. */
    public static void v(b network) {
        d.network = network;
    }

    /** The last argument is accepted and not used by this stand-in. */
    public d(c player, String playerId, com.mux.stats.sdk.core.model.d customerData, boolean unused) {
        this.player = player;
        this.playerId = playerId;
        this.customerData = customerData;
        this.viewStart = device != null ? device.a() : 0L;
    }

    /** Turns logging through the device on or off; verbose is accepted and not used. */
    public void h(boolean enabled, boolean verbose) {
        logging = enabled;
    }

    /** Replaces the customer data sent with later events. */
    public synchronized void t(com.mux.stats.sdk.core.model.d customerData) {
        this.customerData = customerData;
    }

    /** Sets the screen size sent with later events. */
    public synchronized void w(int width, int height) {
        screenWidth = width;
        screenHeight = height;
    }

    /** Sends what is pending; the monitor takes no more events. */
    public synchronized void s() {
        flush();
        released = true;
    }

    /** Called by the dispatcher for each event. */
    public synchronized void handle(com.mux.stats.sdk.core.events.a event) {
        if (released) return;
        try {
            pending.put(toJson(event));
        } catch (JSONException e) {
            log("event not recorded: " + e);
            return;
        }
        log("event " + event.getType());
        if (pending.length() >= BATCH_SIZE || event instanceof h0) {
            flush();
        }
    }

    private JSONObject toJson(com.mux.stats.sdk.core.events.a event) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("event", event.getType());
        json.put("view_id", viewId);
        json.put("view_sequence_number", ++sequence);
        json.put("player_id", playerId);
        if (device != null) json.put("view_elapsed_ms", device.a() - viewStart);
        json.put("screen_width", screenWidth);
        json.put("screen_height", screenHeight);
        JSONObject snapshot = event instanceof PlaybackEvent ? ((PlaybackEvent) event).getPlayerData() : null;
        if (snapshot != null) {
            for (java.util.Iterator<String> it = snapshot.keys(); it.hasNext(); ) {
                String key = it.next();
                json.put(key, snapshot.get(key));
            }
        } else {
            json.put("player_playhead_time", player.g());
            json.put("player_position", player.getCurrentPosition());
            json.put("player_is_paused", player.i());
            json.put("player_is_fullscreen", player.e());
            json.put("player_width", player.b());
            json.put("player_height", player.h());
            json.putOpt("video_source_width", player.a());
            json.putOpt("video_source_height", player.c());
            json.putOpt("video_source_bitrate", player.d());
            json.putOpt("video_source_framerate", player.j());
        }
        if (event instanceof h) {
            json.put("player_error_code", ((h) event).getCode());
            json.put("player_error_message", ((h) event).getMessage());
        }
        if (event instanceof a0 && ((a0) event).getBandwidthData() != null) {
            ((a0) event).getBandwidthData().writeTo(json);
        }
        if (customerData != null) customerData.writeTo(json);
        return json;
    }

    private void flush() {
        if (pending.length() == 0) return;
        JSONArray events = pending;
        pending = new JSONArray();
        b poster = network;
        if (poster == null) {
            log("no network request set, " + events.length() + " events dropped");
            return;
        }
        JSONObject beacon = new JSONObject();
        try {
            beacon.put("events", events);
            if (device != null) beacon.put("metadata", deviceJson());
        } catch (JSONException e) {
            log("beacon not built: " + e);
            return;
        }
        Hashtable<String, String> headers = new Hashtable<>();
        headers.put("Content-Type", "application/json");
        String key = customerData != null ? customerData.getBeaconKey() : null;
        poster.a(key, beacon.toString(), headers, success -> log("beacon of " + events.length() + " events sent: " + success));
    }

    private JSONObject deviceJson() throws JSONException {
        a dev = device;
        JSONObject json = new JSONObject();
        json.putOpt("device_id", dev.getDeviceId());
        json.putOpt("app_name", dev.c());
        json.putOpt("app_version", dev.f());
        json.putOpt("os_family", dev.h());
        json.putOpt("os_version", dev.e());
        json.putOpt("device_manufacturer", dev.j());
        json.putOpt("device_model", dev.k());
        json.putOpt("device_hardware", dev.l());
        json.putOpt("player_software", dev.d());
        json.putOpt("player_software_version", dev.b());
        json.putOpt("viewer_connection_type", dev.g());
        json.putOpt("plugin_name", dev.n());
        json.putOpt("plugin_version", dev.m());
        return json;
    }

    private void log(String message) {
        a dev = device;
        if (logging && dev != null) dev.i(TAG, message);
    }
}
